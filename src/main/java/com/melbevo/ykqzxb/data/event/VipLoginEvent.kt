package com.melbevo.ykqzxb.data.event

/** Posted after a login that was started to buy VIP. */
class VipLoginEvent(val loginToVip: Boolean)
