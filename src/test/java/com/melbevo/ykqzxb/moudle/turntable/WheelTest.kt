/*
 * Tests the wheel tab and its list and editor pages against WheelDataManager. The tab draws one
 * label per slice, spins toward a targetAngle kept in its view model, and posts SpinCountEvent on
 * every third spin. The list page selects, edits and deletes wheels, and the editor keeps the
 * option count between 5 and 9 before saving or sharing. Once the test instance is registered on
 * EventBus, it collects SpinCountEvent and SelectWheelEvent in events. The screen is fixed at 360
 * by 640 dp, so the wheel is drawn at a known size.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.common.AhzyLib
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.bean.WheelConfig
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.bean.WheelQuestionBean
import com.melbevo.ykqzxb.data.event.SelectWheelEvent
import com.melbevo.ykqzxb.data.event.SpinCountEvent
import com.melbevo.ykqzxb.moudle.*
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.util.JsonUtil
import com.melbevo.ykqzxb.util.WheelDataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class WheelTest {
    @After fun tearDown() = TestSupport.reset()

    private val events = mutableListOf<Any>()
    @Subscribe fun on(e: SpinCountEvent) { events += e }
    @Subscribe fun on(e: SelectWheelEvent) { events += e }

    /**
     * This is a getter, so every use calls WheelDataManager.getInstance() again instead of holding
     * one instance.
     */
    private val manager get() = WheelDataManager.getInstance()
    /**
     * A second wheel with id 2 and five options, the fewest the editor accepts.
     */
    private val weekend = WheelData(2L, "周末去哪？", "公园 商场 电影院 博物馆 游乐场".split(" ").map { WheelQuestionBean(it) }.toMutableList())

    private fun ContainerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ContainerActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle(200) }
    private fun ContainerActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !! fails
     * there.
     */
    private fun ContainerActivity.row(i: Int): View = list().findViewHolderForAdapterPosition(i)!!.itemView
    private fun ContainerActivity.name(i: Int) = row(i).findViewById<EditText>(R.id.et_name)
    private val ContainerActivity.tab get() = page as WheelTabNewFragment
    /**
     * If titleView is missing, the safe call yields null and toString() turns it into the string
     * "null".
     */
    private val ContainerActivity.bar get() = (page as MYBaseFragment<*, *>).topBar!!.titleView?.text.toString()
    /**
     * Only the TextView children of rlWheel count as labels; with six slices they are six of the
     * twelve children.
     */
    private fun ContainerActivity.labels() = findViewById<RelativeLayout>(R.id.rlWheel).let { w ->
        (0 until w.childCount).map { w.getChildAt(it) }.filterIsInstance<TextView>().map { it.text.toString() } }

    /**
     * This opens NewWheelAddOrEditFragment directly with the wheel as JSON. Passing null gives the
     * add page, as editor(null) below shows with 添加转盘.
     */
    private fun editor(wheel: WheelData?) = launch(Intent(app, ContainerActivity::class.java)
        .putExtra(ContainerActivity.EXTRA_FRAGMENT, NewWheelAddOrEditFragment::class.java.name)
        .putExtra("intent_wheel_list_bean", JsonUtil.toJson(wheel))).also { idle(200) }

    @Test
    fun wheelTabDrawsAndSpinsToItsTarget() {
        val tab = open(WheelTabNewFragment::class.java)
        assertEquals("今天吃什么？", tab.text(R.id.tvTitle))
        assertEquals(listOf("火锅", "烧烤", "面条", "米饭", "饺子", "汉堡"), tab.labels())
        assertEquals(12, tab.findViewById<RelativeLayout>(R.id.rlWheel).childCount)
        val vm = tab.tab.viewModel
        // The first click fixes targetAngle. A second click during the spin leaves spinCount at 1
        // and the target unchanged.
        tab.findViewById<View>(R.id.btnSpin).performClick()
        val target = vm.targetAngle
        tab.findViewById<View>(R.id.btnSpin).performClick()
        assertTrue(vm.spinning)
        assertEquals(1, vm.spinCount)
        assertEquals(target, vm.targetAngle)
        // After ten simulated seconds the spin has ended, with rlWheel rotated exactly to
        // targetAngle.
        idle(10_000)
        assertFalse(vm.spinning)
        assertEquals(target, tab.findViewById<View>(R.id.rlWheel).rotation)
    }

    @Test
    fun everyThirdSpinPostsSpinCount() {
        EventBus.getDefault().register(this)
        val tab = open(WheelTabNewFragment::class.java)
        // Two full spins post nothing. The third click posts SpinCountEvent(true) at once.
        repeat(2) { tab.click(R.id.btnSpin); idle(10_000) }
        assertTrue(events.isEmpty())
        tab.click(R.id.btnSpin)
        assertEquals(listOf(SpinCountEvent(true)), events)
    }

    @Test
    fun pickReachesEverySliceUnlessAVipWeightsIt() {
        // Slice 0 gets weight 1000, and weighting is switched on in the saved config.
        manager.saveWheel(manager.currentWheel.apply { items[0].weight.set("1000") })
        manager.wheelConfig = WheelConfig(weightEnabled = true)
        val vm = open(WheelTabNewFragment::class.java).tab.viewModel
        // Without VIP the weight is ignored: 300 picks over 6 slices reach every index. A uniform
        // pick misses some index in 300 tries with a chance of about 6·(5/6)^300, below 1e-23.
        // With VIP, more than 40 of 50 picks land on 0. Turning weightEnabled off in the view
        // model's config brings back all six.
        assertEquals((0..5).toSet(), List(300) { vm.pickWinningIndex(6) }.toSet())
        AhzyLib.setVip(true)
        assertTrue(List(50) { vm.pickWinningIndex(6) }.count { it == 0 } > 40)
        vm.wheelConfig.weightEnabled = false
        assertEquals((0..5).toSet(), List(300) { vm.pickWinningIndex(6) }.toSet())
    }

    @Test
    fun wheelListSelectsEditsAndAdds() {
        manager.saveWheel(weekend)
        val tab = open(WheelTabNewFragment::class.java)
        tab.click(R.id.tvList)
        val list = launch(started()!!)
        assertEquals("转盘列表", list.bar)
        // The saved wheel follows the default one in the list.
        assertEquals(listOf("今天吃什么？", "周末去哪？"), list.list().rows(R.id.tv_title))
        // iv_edit on row 1 opens the editor with that wheel as JSON. ivImage opens it with no
        // wheel, for adding.
        list.row(1).findViewById<View>(R.id.iv_edit).performClick()
        val edit = started()!!
        assertEquals(NewWheelAddOrEditFragment::class.java.name, edit.page)
        assertEquals("周末去哪？", JsonUtil.fromJson<WheelData>(edit.getStringExtra("intent_wheel_list_bean"), WheelData::class.java)!!.title)
        list.findViewById<View>(R.id.ivImage).performClick()
        assertNull(started()!!.getStringExtra("intent_wheel_list_bean"))
        // Tapping a row selects the wheel: the list finishes, the tab behind it shows the new
        // title, and currentWheel becomes id 2.
        list.row(1).performClick()
        assertTrue(list.isFinishing)
        assertEquals("周末去哪？", tab.text(R.id.tvTitle))
        assertEquals(2L, manager.currentWheel.id)
    }

    @Test
    fun deleteAsksAndNeverRemovesTheLastWheel() {
        manager.saveWheel(weekend)
        val list = open(NewWheelQuestionListFragment::class.java)
        // Deleting asks first, and the dialog's positive button confirms. Once one wheel is left,
        // delete only shows a toast and wheelList keeps id 2.
        list.row(0).findViewById<View>(R.id.iv_del).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("周末去哪？"), list.list().rows(R.id.tv_title))
        list.row(0).findViewById<View>(R.id.iv_del).performClick()
        assertEquals("列表仅剩一个转盘时无法删除", toast())
        assertEquals(listOf(2L), manager.wheelList.map { it.id })
    }

    @Test
    fun editorSavesSharesAndTheTabRedraws() {
        val tab = open(WheelTabNewFragment::class.java)
        // The tab stays open behind the editor so its redraw after saving can be checked.
        val page = editor(manager.currentWheel)
        assertEquals("编辑转盘", page.bar)
        assertEquals("今天吃什么？", page.text(R.id.etQuestion))
        assertEquals("火锅", page.name(0).text.toString())
        page.findViewById<EditText>(R.id.etQuestion).setText("午饭吃什么？")
        page.name(0).setText("麻辣香锅加冒菜")
        page.name(1).setText("麻辣香锅加冒菜加米饭")
        page.click(R.id.btnShare)
        // The started intent carries the share intent under EXTRA_INTENT, as Intent.createChooser
        // does. Its text is the question, then each option on its own line, taken from the unsaved
        // fields.
        val share = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("午饭吃什么？\n麻辣香锅加冒菜\n麻辣香锅加冒菜加米饭\n面条\n米饭\n饺子\n汉堡", share.getStringExtra(Intent.EXTRA_TEXT))
        page.click(R.id.btnEdit)
        assertTrue(page.isFinishing)
        assertEquals("午饭吃什么？", manager.currentWheel.title)
        assertEquals("午饭吃什么？", tab.text(R.id.tvTitle))
        // A 7-character label is drawn whole. The 10-character one is cut to its first 7
        // characters plus "…".
        assertEquals(listOf("麻辣香锅加冒菜", "麻辣香锅加冒菜…", "面条"), tab.labels().take(3))
    }

    @Test
    fun editorKeepsItsBoundsAndRefusesIncompleteWheels() {
        EventBus.getDefault().register(this)
        val page = editor(null)
        assertEquals("添加转盘", page.bar)
        // The count is read fresh on each call, so it follows adapter changes.
        val count = { page.list().adapter!!.itemCount }
        assertEquals(5, count())
        page.row(0).findViewById<View>(R.id.iv_del).performClick()
        // At five options a delete is refused with a toast.
        assertEquals("至少保留5个选项" to 5, toast() to count())
        repeat(5) { page.click(R.id.btnAdd) }
        // From five options, five adds reach 9 on the fourth, so the fifth add is refused with the
        // maximum toast.
        assertEquals("最多9个选项" to 9, toast() to count())
        page.row(0).findViewById<View>(R.id.iv_del).performClick()
        idle()
        // Below the maximum, delete works: 9 drops to 8.
        assertEquals(8, count())
        page.click(R.id.btnEdit)
        // btnEdit without a question only shows a toast.
        assertEquals("请输入问题", toast())
        page.findViewById<EditText>(R.id.etQuestion).setText("去哪玩？")
        page.click(R.id.btnClear)
        // btnClear brings the editor back to five options.
        assertEquals(5, count())
        (0 until 4).forEach { page.name(it).setText("地方$it") }
        page.click(R.id.btnSelect)
        // btnSelect with four of five names filled is refused. With all five filled it saves,
        // finishes, and posts one SelectWheelEvent for the new wheel, the last in wheelList.
        assertEquals("请至少填写5个选项", toast())
        page.name(4).setText("地方4")
        page.click(R.id.btnSelect)
        assertTrue(page.isFinishing)
        val saved = manager.wheelList.last()
        assertEquals("去哪玩？" to 5, saved.title to saved.items.size)
        assertEquals(saved.id, (events.single() as SelectWheelEvent).wheelData.id)
    }
}
