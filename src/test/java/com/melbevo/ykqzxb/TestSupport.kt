/*
 * Between Robolectric tests, stops Koin, closes and clears singletons through reflection, and sets
 * the app and library flags back to false or empty.
 */
package com.melbevo.ykqzxb

import com.ahzy.common.AhzyLib
import com.ahzy.common.CommonSdk
import com.ahzy.common.module.mine.feedback.FeedbackServer
import com.ahzy.common.module.wechatlogin.SignInStandIn
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.TopOnStandIn
import com.melbevo.ykqzxb.db.HistoryDataBase
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin

/** Puts the app's static state back as a fresh install has it; tests call reset() after each test. */
object TestSupport {
    fun reset() {
        // Koin refuses a second start while one is running, so stopping it lets the next test's
        // application start it again.
        stopKoin()
        // The open database is closed before its singleton field is cleared, so the next test
        // builds a new one.
        HistoryDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let {
            (it.get(null) as HistoryDataBase?)?.close()
            it.set(null, null)
        }
        // Clearing the default EventBus drops every subscriber a test registered, such as
        // LoginTest itself.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        MyVestApplication.run {
            setInterstitialLoaded(false)
            setRewardUnlocked(false)
            setUnlocked(false)
            unlock.run { unlockAir(false); unlockTv(false); unlockSecondTv(false); unlockFan(false) }
            session.setVip(false)
            firstSwitch.set(false)
            secondSwitch.set(false)
        }
        AdConfig.reset()
        TopOnStandIn.reset()
        AhzyLib.setVip(false)
        SignInStandIn.reset()
        CommonSdk.newestVersion = null
        FeedbackServer.submitted.clear()
    }
}
