/*
 * Holds the remote page's state. The machine name and the first-use flag come from the launch
 * bundle. Power and try count are observable fields, and a LiveData counts key presses.
 */
package com.melbevo.ykqzxb.moudle.tv

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

/** State of the TV / set-top-box remote: its name, power and first use. */
class NewTVViewModel(app: Application, bundle: Bundle) : MYBaseViewModel(app) {

    val machineName = bundle.getString("intent_channel_name")
    val isFirstUse = ObservableField(bundle.getBoolean("intent_dialog_show"))
    val tryCount = ObservableField(0)
    val isPowerOff = ObservableField(true)

    private val clicks = MutableLiveData(0)
    /**
     * Exposed as read-only LiveData so that only onKeyClick changes the count.
     */
    val clickCount: LiveData<Int> get() = clicks

    fun onKeyClick() {
        // Starts at 0, so the first press makes it 1; the !! holds because the value is never set
        // to null here.
        clicks.value = clicks.value!! + 1
    }
}
