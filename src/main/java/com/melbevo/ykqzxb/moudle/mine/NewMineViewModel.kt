/*
 * Starts a version check as soon as the view model is created and publishes the result as
 * newVersionAvailable, with a null result read as false.
 */
package com.melbevo.ykqzxb.moudle.mine

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ahzy.common.CommonSdk
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel

class NewMineViewModel(
    val app: Application,
) : MYBaseViewModel(app) {
    /**
     * Starts false, and stays false if the check does not succeed, because only onSuccess writes
     * it.
     */
    val newVersionAvailable = MutableLiveData(false)
    init {
        execute {
            CommonSdk.hasNewVersion()
        }.onSuccess { it ->
            //请求完成
            newVersionAvailable.value = it ?: false
        }
    }

}
