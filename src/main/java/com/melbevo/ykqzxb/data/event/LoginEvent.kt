package com.melbevo.ykqzxb.data.event

/** Posted when the user has logged in. */
class LoginEvent
