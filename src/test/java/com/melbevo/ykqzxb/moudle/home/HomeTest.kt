/*
 * Checks the device buttons of NewHomeFragment: each one starts a page whose intent_channel_num
 * gives the device type (air 1, second TV 2, TV 3, fan 4), and air goes to the brand list. With
 * the reward_ad switch on, a locked type opens only after an ad pays its reward, while a type
 * unlocked beforehand opens at once.
 */
package com.melbevo.ykqzxb.moudle.home

import android.view.View
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.TopOnStandIn
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.moudle.*
import com.melbevo.ykqzxb.moudle.choose.NewChooseChannelFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @After fun tearDown() = TestSupport.reset()

    /**
     * Every call opens a fresh home page, so each tap in the loop below starts from a new
     * fragment.
     */
    private fun tap(button: Int) = open(NewHomeFragment::class.java).also {
        it.findViewById<View>(button).performClick()
        idle(1000)
    }

    @Test
    fun airOpensItsBrandList() {
        val home = tap(R.id.btnAir)
        val next = started()!!
        assertEquals(NewChooseChannelFragment::class.java.name, next.page)
        assertEquals(1, next.getIntExtra("intent_channel_num", 0))
        // The home page finishes after opening the brand list, whose first row is 奥克斯.
        assertTrue(home.isFinishing)
        val list = launch(next).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        assertEquals("奥克斯", list.rows(R.id.tvName).first())
    }

    @Test
    fun buttonsGiveTheirDeviceTypes() {
        for ((button, type) in listOf(R.id.btnSecondTv to 2, R.id.btnTv to 3, R.id.btnFan to 4)) {
            tap(button)
            assertEquals(type, started()!!.getIntExtra("intent_channel_num", 0))
        }
    }

    @Test
    fun lockedTypeWithRewardSwitchWaitsForAFinishedAd() {
        AdConfig.setEnabled("reward_ad", true)
        // With no ad available, the fan button only shows the slow-loading toast.
        tap(R.id.btnFan)
        assertNull(started())
        assertEquals("加载有点慢，请稍后...", toast())
        TopOnStandIn.adAvailable = true
        // An ad closed before its reward leaves the fan locked. One that pays out unlocks the fan
        // and opens type 4.
        TopOnStandIn.closeBeforeReward = true
        tap(R.id.btnFan)
        assertNull(started())
        assertFalse(MyVestApplication.unlock.isFanUnlocked())
        TopOnStandIn.closeBeforeReward = false
        tap(R.id.btnFan)
        assertTrue(MyVestApplication.unlock.isFanUnlocked())
        assertEquals(4, started()!!.getIntExtra("intent_channel_num", 0))
    }

    @Test
    fun unlockedTypeOpensAtOnce() {
        AdConfig.setEnabled("reward_ad", true)
        // A type unlocked beforehand skips the ad even with the switch on.
        MyVestApplication.unlock.unlockTv(true)
        tap(R.id.btnTv)
        assertEquals(3, started()!!.getIntExtra("intent_channel_num", 0))
    }
}
