/*
 * Holds the channel list, hot list and channel number, read from the Bundle once when the view
 * model is built.
 */
package com.melbevo.ykqzxb.moudle.choose

import android.app.Application
import android.os.Bundle
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

class NewChooseChannelViewModel(val app: Application, bundle: Bundle) : MYBaseViewModel(app) {
    /**
     * Both lists must be in the bundle, because a missing key makes construction throw.
     */
    var channelList: MutableList<AirBean> = bundle.getParcelableArrayList("intent_channel_data")!!
    var hotList: MutableList<AirBean> = bundle.getParcelableArrayList("intent_hot_data")!!
    /**
     * Is 0 if the key is absent.
     */
    var channelNum = bundle.getInt("intent_channel_num")
}
