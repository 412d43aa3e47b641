/*
 * Exercises NewHistoryFragment against rows inserted straight into HistoryDataBase. It covers the
 * listing order, the icon resolved from the stored icon name, opening a remote, deleting, and the
 * add buttons gated by the reward ad. The class subscribes to ChangeTabEvent and collects posts in
 * events, but registers on EventBus only in the test that needs it. The last test follows the Mine
 * and interpretation buttons and checks InterpretationFragment with its banner.
 */
package com.melbevo.ykqzxb.moudle.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.TopOnStandIn
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.event.ChangeTabEvent
import com.melbevo.ykqzxb.db.HistoryDataBase
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.moudle.*
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.home.NewHomeFragment
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @After fun tearDown() = TestSupport.reset()

    /**
     * This is filled by onChangeTab only after the test instance is registered with
     * EventBus.getDefault().
     */
    private val events = mutableListOf<ChangeTabEvent>()

    @Subscribe
    fun onChangeTab(event: ChangeTabEvent) {
        events += event
    }

    /**
     * Rows are inserted in call order, and the first test expects the page to list the last insert
     * first.
     */
    private fun add(icon: String, name: String, channel: Int) =
        HistoryDataBase.database.historyDao().insert(HistoryEntity(machineIcon = icon, machineName = name, channelNum = channel))

    private fun ContainerActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * This looks only at attached rows, and first() throws when no row's tvName matches.
     */
    private fun ContainerActivity.row(name: String): View = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        .first { it.findViewById<TextView>(R.id.tvName).text == name }

    @Test
    fun listsNewestFirstAndOpensTheRemote() {
        add("home_air", "格力空调", 1)
        add("home_tv", "海信电视", 2)
        add("home_fan", "美的风扇", 4)
        val page = open(NewHistoryFragment::class.java)
        // Rows inserted as air, TV, fan come back as fan, TV, air.
        assertEquals(listOf("美的风扇", "海信电视", "格力空调"), page.list().rows(R.id.tvName))
        val icon = page.row("海信电视").findViewById<ImageView>(R.id.ivIcon).drawable
        // The stored string home_tv must turn into R.drawable.home_tv. Robolectric's shadow
        // records which resource id the drawable was created from.
        assertEquals(R.drawable.home_tv, shadowOf(icon).createdFromResId)
        page.row("海信电视").performClick()
        val next = started()!!
        // Channel 2 opens NewTVFragment with the stored name as intent_channel_name and
        // intent_dialog_show false. The default of true makes a missing extra fail.
        assertEquals(NewTVFragment::class.java.name, next.page)
        assertEquals("海信电视", next.getStringExtra("intent_channel_name"))
        assertFalse(next.getBooleanExtra("intent_dialog_show", true))
    }

    @Test
    fun deleteSaysSoAndTheEmptyStateAddsOnTheHomeTab() {
        add("home_box", "长虹机顶盒", 3)
        val page = open(NewHistoryFragment::class.java)
        page.row("长虹机顶盒").findViewById<View>(R.id.ivDel).performClick()
        idle()
        // Deleting the only row shows the toast, empties the table and reveals btn_add.
        assertEquals("删除成功！", toast())
        assertTrue(HistoryDataBase.database.historyDao().getAll().isEmpty())
        val add = page.findViewById<View>(R.id.btn_add)
        assertTrue(add.isShown)
        // The test registers only now, so events holds just the post from btn_add:
        // ChangeTabEvent(0), the home tab.
        EventBus.getDefault().register(this)
        add.performClick()
        assertEquals(listOf(ChangeTabEvent(0)), events)
    }

    @Test
    fun addWhileLockedOpensHomeOrFirstAFinishedAd() {
        add("home_air", "格力空调", 1)
        val page = open(NewHistoryFragment::class.java)
        // With reward_ad off, lAdd on a row opens NewHomeFragment directly.
        page.row("格力空调").findViewById<View>(R.id.lAdd).performClick()
        assertEquals(NewHomeFragment::class.java.name, started()!!.page)
        AdConfig.setEnabled("reward_ad", true)
        TopOnStandIn.adAvailable = true
        // With the switch on and an ad available, the tap shows a dialog instead. The app stays
        // locked until the dialog's tvReward button is pressed, after which NewHomeFragment opens.
        page.row("格力空调").findViewById<View>(R.id.lAdd).performClick()
        idle(3000)
        assertFalse(MyVestApplication.isUnlocked())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvReward).performClick()
        idle(1000)
        assertTrue(MyVestApplication.isUnlocked())
        assertEquals(NewHomeFragment::class.java.name, started()!!.page)
        page.row("格力空调").findViewById<View>(R.id.lAdd).performClick()
        idle(5000)
        assertNull(started())
    }

    @Test
    fun interpretationOpensWithoutHeaderAndWithItsBanner() {
        val page = open(NewHistoryFragment::class.java)
        page.findViewById<View>(R.id.btnMine).performClick()
        assertEquals(NewMineFragment::class.java.name, started()!!.page)
        page.findViewById<View>(R.id.btnInterpretation).performClick()
        // The banner switch and ad availability are set after the click but before launch, so they
        // are already in force when the interpretation page is created.
        AdConfig.setEnabled("home_banner_ad", true)
        TopOnStandIn.adAvailable = true
        val info = launch(started()!!.also { assertEquals(InterpretationFragment::class.java.name, it.page) })
        idle(1000)
        assertTrue(info.findViewById<TextView>(R.id.tvContent).text.contains("使用记录"))
        // The page must have a topBar, and it must be hidden; the !! fails if there is none.
        assertEquals(View.GONE, (info.page as InterpretationFragment).topBar!!.visibility)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.adFrame).visibility)
        info.findViewById<View>(R.id.btnRefresh).performClick()
        idle(1000)
        assertTrue(info.findViewById<View>(R.id.tvContent).isShown)
    }
}
