/*
 * Drives the air-conditioner brand chooser under Robolectric. Each test starts
 * NewChooseChannelFragment with LocalChannelList.airList, its hot list and channel type 1,
 * launches the intent that start produced, and taps rows of the full list (recyclerView) or the
 * hot list (recyclerViewHot). The result is read from the next started intent: its page and extras
 * show which screen a tap opened and which AirBean it carried. The reward-ad cases switch on
 * AdConfig's reward_ad and set TopOnStandIn flags, and tearDown calls TestSupport.reset() after
 * every test.
 */
package com.melbevo.ykqzxb.moudle.choose

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.TopOnStandIn
import com.lzj.sidebar.SideBarLayout
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.data.local.LocalChannelList
import com.melbevo.ykqzxb.moudle.*
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.search.NewSearchFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChooseTest {
    @After fun tearDown() = TestSupport.reset()

    private fun openAirList(): ContainerActivity {
        NewChooseChannelFragment.start(app, LocalChannelList.airList, LocalChannelList.hotAirList, 1)
        // The page is built from the intent that start leaves behind. The !! fails the test at
        // once if start issued none.
        return launch(started()!!)
    }

    private fun ContainerActivity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun ContainerActivity.tapBrand(list: Int, name: String) {
        // This matches on the tvName text of the rows attached to the RecyclerView right now. A
        // brand scrolled out of view is not found and first() throws, so scroll to it first, as
        // the locked-brand test does for 三菱.
        list(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .first { it.findViewById<android.widget.TextView>(R.id.tvName).text == name }.performClick()
        idle(1000)
    }

    /**
     * This checks that the next started page is PairFragment with channel type 1, then returns the
     * AirBean carried under intent_dialog_show. It gives null when nothing was started.
     */
    private fun pairedBrand(): AirBean? = started()?.also {
        assertEquals(PairFragment::class.java.name, it.page)
        assertEquals(1, it.getIntExtra("intent_channel_name", 0))
    }?.getParcelableExtra("intent_dialog_show")

    @Test
    fun brandOpensPairing() {
        val page = openAirList()
        // Only the hot list's content is checked, not its order, so both sides are sorted.
        assertEquals(listOf("格力", "海尔", "大金", "美的").sorted(), page.list(R.id.recyclerViewHot).rows(R.id.tvName).sorted())
        page.tapBrand(R.id.recyclerView, "格力")
        assertEquals("格力", pairedBrand()!!.airName)
        // Choosing a brand also finishes the chooser.
        assertTrue(page.isFinishing)
    }

    @Test
    fun lockedBrandIsMarkedAndAsksForAnAdWhenTheSwitchIsOn() {
        var page = openAirList()
        // Child 2 of the full list carries the lock badge and child 0 does not. The hot-list tap
        // below shows that a locked brand still opens pairing while reward_ad is off.
        val daJin = page.list(R.id.recyclerView).getChildAt(2)
        assertEquals(View.VISIBLE, daJin.findViewById<View>(R.id.tvLock).visibility)
        assertEquals(View.GONE, page.list(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.tvLock).visibility)
        page.tapBrand(R.id.recyclerViewHot, "大金")
        assertEquals("大金", pairedBrand()!!.airName)

        // With reward_ad on but no ad available, tapping the locked brand opens nothing.
        AdConfig.setEnabled("reward_ad", true)
        page = openAirList()
        page.tapBrand(R.id.recyclerView, "大金")
        assertNull(started())
        // An ad that closes before paying its reward still opens nothing.
        TopOnStandIn.adAvailable = true
        TopOnStandIn.closeBeforeReward = true
        page = openAirList()
        // 三菱 sits at position 9, so it must be scrolled in before tapBrand can find it.
        page.list(R.id.recyclerView).scrollToPosition(9)
        idle()
        page.tapBrand(R.id.recyclerView, "三菱")
        assertNull(started())
        // Once the ad pays out, the same page opens pairing for 大金, and the AirBean's isShowReward
        // is false.
        TopOnStandIn.closeBeforeReward = false
        page.tapBrand(R.id.recyclerViewHot, "大金")
        val brand = pairedBrand()!!
        assertEquals("大金", brand.airName)
        assertFalse(brand.isShowReward)
    }

    @Test
    fun sidebarLetterScrollsTheList() {
        val page = openAirList()
        val sidebar = page.findViewById<SideBarLayout>(R.id.sidebar)
        val z = sidebar.getChildAt(25)
        val t = SystemClock.uptimeMillis()
        // A single ACTION_DOWN one pixel inside child 25 (held in z) is all that is sent; no UP
        // event follows.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, z.top + 1f, 0))
        idle(3000)
        val lm = page.list(R.id.recyclerView).layoutManager as LinearLayoutManager
        // With 10 air brands, jumping to that letter leaves item 9 fully visible and the first
        // visible item past 0. The sidebar's selectedWord follows that first item's nameWord.
        assertEquals(9, lm.findLastCompletelyVisibleItemPosition())
        assertTrue(lm.findFirstVisibleItemPosition() > 0)
        assertEquals(LocalChannelList.airList[lm.findFirstVisibleItemPosition()].nameWord, sidebar.selectedWord)
    }

    @Test
    fun searchOpensWithTheListAndBackCloses() {
        val page = openAirList()
        page.findViewById<View>(R.id.search).performClick()
        val next = started()!!
        assertEquals(NewSearchFragment::class.java.name, next.page)
        assertEquals(1, next.getIntExtra("intent_channel_num", 0))
        // The search page receives the whole air list of 10 brands and channel type 1.
        assertEquals(10, next.getParcelableArrayListExtra<AirBean>("intent_channel_data")!!.size)
        page.findViewById<View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }
}
