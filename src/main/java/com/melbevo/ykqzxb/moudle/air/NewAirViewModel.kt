/*
 * Holds the air-conditioner page's state as observable fields for its layout, seeded from the
 * launching bundle, plus a LiveData click count that only countClick changes.
 */
package com.melbevo.ykqzxb.moudle.air

import android.app.Application
import android.os.Bundle
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

/** State of the air-conditioner remote: power, temperature 16..30, mode, speed, level, timer and swing. */
class NewAirViewModel(app: Application, bundle: Bundle) : MYBaseViewModel(app) {

    val deviceName = bundle.getString("intent_channel_name")
    /**
     * getBoolean yields false when the bundle lacks the key.
     */
    val needConfirm = ObservableField(bundle.getBoolean("intent_dialog_show"))
    val reserveCount = ObservableField(0)
    val powerOff = ObservableField(true)
    val switchState = ObservableField(false)
    val temperature = ObservableField(26)
    /**
     * Starts equal to temperature; the two must be changed together to stay in step.
     */
    val temperatureText = ObservableField("26")
    val mode = ObservableField(0)
    val speed = ObservableField(0)
    val level = ObservableField(0)
    val counter = ObservableField(0)

    private val clicks = MutableLiveData(0)
    val clickCount: LiveData<Int> get() = clicks

    fun countClick() {
        // clicks starts at 0 and only this method sets it, so the value is never null here.
        clicks.value = clicks.value!! + 1
    }
}
