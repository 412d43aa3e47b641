/*
 * Holds the pairing page's state: the device type and chosen AirBean from the launching bundle, an
 * observable flag for whether the test key must ask for a response, and a try counter mirrored
 * into LiveData for lifecycle-aware observers.
 */
package com.melbevo.ykqzxb.moudle.choose

import android.app.Application
import android.os.Bundle
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

/** Pairing of a brand's remote: the device type, the brand, and the count of tries without a response. */
class PairViewModel(app: Application, bundle: Bundle) : MYBaseViewModel(app) {

    /**
     * getInt yields 0 when the key is missing, and 0 lies outside 1..4.
     */
    private val deviceType = bundle.getInt("intent_channel_name")
    val selectedAir = bundle.getParcelable<AirBean>("intent_dialog_show")

    /** True while the test key asks whether the infrared device responded. */
    val hardwareRequired = ObservableField(deviceType in 1..4)
    val pairCount = ObservableField(0)

    private val pairCountData = MutableLiveData(0)

    init {
        // ObservableField notifies only when the value changes, so setting pairCount to its
        // current value posts nothing.
        pairCount.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // setValue here means pairCount must be set on the main thread.
                pairCountData.value = pairCount.get()
            }
        })
    }

    fun getDeviceType() = deviceType

    fun pairCountChanges(): LiveData<Int> = pairCountData

    /** Starts the next try: the test key asks again. */
    fun resetPairing() {
        // Uses the same rule as the initial value, so a type outside 1..4 stays false.
        hardwareRequired.set(deviceType in 1..4)
    }
}
