// Stand-in for the WeChat / QQ sign-in service: answers like a phone without those apps unless a test sets it.
package com.ahzy.common.module.wechatlogin

import android.os.Handler
import android.os.Looper
import com.ahzy.common.data.bean.LoginChannel

object SignInStandIn {
    const val NOT_INSTALLED = 10002

    /** The answer code: 0 = signed in; 10001 not registered, 10002 app not installed, 10003 cancelled. */
    var answer = NOT_INSTALLED

    fun reset() {
        answer = NOT_INSTALLED
    }

    fun signIn(channel: LoginChannel, result: (code: Int, message: String) -> Unit) {
        val code = answer
        Handler(Looper.getMainLooper()).post {
            result(code, if (code == 0) "${channel.name} 登录成功" else "${channel.name} 登录失败: $code")
        }
    }
}
