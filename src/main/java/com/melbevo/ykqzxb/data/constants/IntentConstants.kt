/*
 * Holds the string keys used to put and read channel, dialog and hot-data extras on intents.
 */
package com.melbevo.ykqzxb.data.constants

/**
 * desc   : intent参数
 */
object IntentConstants {
    const val INTENT_CHANNEL_NAME = "intent_channel_name"
    const val INTENT_CHANNEL_NUM = "intent_channel_num"
    const val INTENT_CHANNEL_DATA = "intent_channel_data"
    const val INTENT_DIALOG_SHOW = "intent_dialog_show"
    const val INTENT_HOT_DATA = "intent_hot_data"
}
