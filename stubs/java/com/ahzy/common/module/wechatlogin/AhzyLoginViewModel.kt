// Stand-in for the maker's SDK login view model: agreement state, then sign-in through SignInStandIn.
package com.ahzy.common.module.wechatlogin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ahzy.common.data.bean.LoginChannel

class AhzyLoginViewModel : ViewModel() {

    val agreementChecked = MutableLiveData(false)

    private var agreementRequest: ((isNum: Boolean) -> Unit)? = null
    private var loginResult: ((result: Boolean, channel: LoginChannel, shareData: Any?, message: String) -> Unit)? = null
    private var pending: LoginChannel? = null

    fun setAgreementRequestCallback(callback: (isNum: Boolean) -> Unit) {
        agreementRequest = callback
    }

    fun setLoginResultCallback(callback: (result: Boolean, channel: LoginChannel, shareData: Any?, message: String) -> Unit) {
        loginResult = callback
    }

    /** Signs in through channel once the agreement is accepted; until then asks for it. */
    fun login(channel: LoginChannel) {
        if (agreementChecked.value != true) {
            pending = channel
            agreementRequest?.invoke(false)
            return
        }
        SignInStandIn.signIn(channel) { code, message -> loginResult?.invoke(code == 0, channel, code, message) }
    }

    /** Goes on with the sign-in that waited for the agreement (isNum: it was a phone-number sign-in, none here). */
    fun onAgreementAccepted(isNum: Boolean) {
        val channel = pending ?: return
        pending = null
        if (!isNum) login(channel)
    }
}
