/*
 * Holds the fan page's state as observable fields seeded from the launching bundle, plus a
 * LiveData click count that only addClickCount changes.
 */
package com.melbevo.ykqzxb.moudle.fan

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

/** State of the fan remote: power, mode 1..3, speed 0..16 and swing. */
class NewFanViewModel(app: Application, bundle: Bundle) : MYBaseViewModel(app) {

    val machineName = bundle.getString("intent_channel_name")
    /**
     * False when the bundle lacks the key.
     */
    val isFirstUse = ObservableField(bundle.getBoolean("intent_dialog_show"))
    val powerClickCount = ObservableField(0)
    val isPowerOff = ObservableField(true)
    val mode = ObservableField(1)
    val speed = ObservableField(0)
    val isOscillating = ObservableField(false)

    private val clicks = MutableLiveData(0)
    val clickCount: LiveData<Int> get() = clicks

    fun addClickCount() {
        // clicks starts at 0 and nothing else sets it, so the value is never null here.
        clicks.value = clicks.value!! + 1
    }
}
