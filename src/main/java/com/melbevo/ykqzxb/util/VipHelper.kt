/*
 * Forwards to AhzyLib for the VIP check, and to LoginActivity.launchLogin with true from the given
 * fragment.
 */
package com.melbevo.ykqzxb.util

import androidx.fragment.app.Fragment
import com.ahzy.common.AhzyLib
import com.altetec.lucky.module.login.LoginActivity

/** VIP state from billing, and the way to become VIP: the login that leads to it. */
object VipHelper {
    fun isVip(): Boolean = AhzyLib.isVip()

    fun toVip(fragment: Fragment) = LoginActivity.launchLogin(fragment, true)
}
