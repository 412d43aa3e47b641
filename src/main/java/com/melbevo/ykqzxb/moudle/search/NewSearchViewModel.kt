/*
 * Holds the search state bound by NewSearchFragment: the keyword and emptyState observables, plus
 * the channel number and list read once from the launch bundle. getInt yields 0 when the number is
 * absent.
 */
package com.melbevo.ykqzxb.moudle.search

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

class NewSearchViewModel(
    val app: Application,
    bundle: Bundle
) :
    MYBaseViewModel(app) {

    interface ActionCallback {
        fun onAction()
    }

    var keyword = ObservableField<String>("")
    var channelData: List<AirBean>? = bundle.getParcelableArrayList<AirBean>("intent_channel_data")
    var emptyState = ObservableField<Boolean>(false)
    var channelNum = bundle.getInt("intent_channel_num")

    // Action
    private var action: ActionCallback? = null

    fun setAction(action: ActionCallback) {
        this.action = action
    }
}
