package com.melbevo.ykqzxb.data.event

/**
 * desc   : 卡通表情刷新
 */
class CartoonFaceRefreshEvent
