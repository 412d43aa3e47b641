package com.melbevo.ykqzxb.data.constants

/**
 * desc   : 广告位置
 */
object AdConstants{
    //开屏广告位ID
    const val AD_POSITION_FIRST_SPLASH = "b1fh6b8hbvkh61"
    /**
     * Uses the same slot ID as the first splash ad.
     */
    const val AD_POSITION_SPLASH = "b1fh6b8hbvkh61"
    //插屏广告位ID
    const val AD_POSITION_INTER = "b1fh6b8hbvkn9i"
    //激励广告位ID
    const val AD_POSITION_REWARD = "b1fh6b8hbvkqai"
    //banner广告位ID
    const val AD_POSITION_BANNER = "b1fh6b8hbvktot"

    /**
     * Switch keys from here down are configuration names, not ad slot IDs.
     */
    const val FIRST_SPLASH_AD = "first_splash_ad"
    //功能列表页 Tab 插入广告开关
    const val FAN_TAB_INSERT = "fan_tab_insert"
    //历史记录 Tab 插入广告开关
    const val HIS_TAB_INSERT = "his_tab_insert"
    //首页插入广告开关
    const val HOME_TAB_INSERT = "home_tab_insert"
    //我的 Tab 插入广告开关
    const val MINE_TAB_INSERT = "mine_tab_insert"
    //购买硬件链接
    const val BUY_HARDWARE_URL = "buy_hardware_url"
    //选择品牌入口页面插入广告开关
    const val SELECT_BRAND = "in_select_brand_insert"
    //首页banner广告
    const val OPERATION_BANNER = "home_banner_ad"
    //首页插屏广告
    const val OPERATION_INTERSTITIAL = "interstitial_ad"
    //首页激励广告
    const val OPERATION_REWARD = "reward_ad"
    //底部消息载体广告
    const val MINE_MESSAGE = "mine_banner_ad"
}
