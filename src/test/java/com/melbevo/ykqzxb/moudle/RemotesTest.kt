/*
 * Robolectric tests of the remote-control pages, pairing and the hardware page. Each page is
 * opened through its own start(), then a ContainerActivity is built from the intent that call
 * recorded. Clicks go through the fragment's binding root and idle the looper after each one.
 * emitter() decides whether the phone reports an infrared emitter, while AdConfig and TopOnStandIn
 * decide whether reward-ad dialogs appear. History rows are read back from HistoryDataBase.
 */
package com.melbevo.ykqzxb.moudle

import android.content.Context
import android.content.Intent
import android.hardware.IConsumerIrService
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.TopOnStandIn
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.db.HistoryDataBase
import com.melbevo.ykqzxb.moudle.air.NewAirFragment
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.choose.PairFragment
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.hardware.NewHardwareFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RemotesTest {

    @After
    fun tearDown() = TestSupport.reset()

    private val app get() = RuntimeEnvironment.getApplication()
    private val yes = AlertDialog.BUTTON_POSITIVE
    private val no = AlertDialog.BUTTON_NEGATIVE

    /**
     * Takes seconds, not milliseconds: idle(3) runs work delayed by up to 3 seconds, as the reward
     * tests do before pressing the reward button.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The phone's infrared emitter, as the ConsumerIrManager service reports it. */
    private fun emitter(has: Boolean) = ShadowServiceManager.addBinderService(
        Context.CONSUMER_IR_SERVICE, IConsumerIrService::class.java, object : IConsumerIrService {
            override fun hasIrEmitter() = has
            override fun transmit(packageName: String?, carrierFrequency: Int, pattern: IntArray?) {}
            override fun getCarrierFrequencies() = IntArray(0)
            override fun asBinder(): IBinder? = null
        })

    /**
     * The declared non-null return type makes this fail at once with a NullPointerException when
     * nothing was started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    private fun launch(intent: Intent) =
        Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get().also { idle() }

    /** Opens a page as the app does: its start() from a context, then the activity it started. */
    private fun open(start: (Any) -> Unit): ContainerActivity {
        start(app)
        return launch(started())
    }

    /**
     * Casts the hosted page to MYBaseFragment; views are looked up under its binding root.
     */
    private val ContainerActivity.root get() = (page as MYBaseFragment<*, *>).mViewBinding.root
    /**
     * Idles after every click, so each repeat sees the state the previous one left.
     */
    private fun ContainerActivity.click(id: Int, times: Int = 1) = repeat(times) { root.findViewById<View>(id).performClick(); idle() }
    private fun ContainerActivity.text(id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun ContainerActivity.image(id: Int) = shadowOf(root.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Presses a button on the latest AlertDialog; yes and no name its positive and negative
     * buttons.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Dialogs with their own layout pass the id of their title view; the default reads a standard
     * AlertDialog's message.
     */
    private fun dialogText(id: Int = android.R.id.message) =
        ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Each row as icon, name and channel, in the order getAll returns, such as home_tv, the TV's
     * name and 2.
     */
    private fun history() = HistoryDataBase.database.historyDao().getAll().map { "${it.machineIcon} ${it.machineName} ${it.channelNum}" }
    private fun assertPage(page: Class<*>, intent: Intent) = assertEquals(page.name, intent.getStringExtra(ContainerActivity.EXTRA_FRAGMENT))

    @Test
    fun airKeysChangeStateWithinBoundsAndRefuse() {
        emitter(true)
        val a = open { NewAirFragment.start(it, "格力空调", false) }
        assertEquals("格力空调", a.text(R.id.tvName))
        // Before the power is on, keys are refused with a toast and the temperature stays at 26.
        a.click(R.id.btnTempUp)
        assertEquals("请先打开电源" to "26℃", toast() to a.text(R.id.tvTemp))
        a.click(R.id.btnPower)
        assertEquals("已开启" to "已开启", toast() to a.text(R.id.tvState))
        a.click(R.id.btnTempUp)
        assertEquals("27℃", a.text(R.id.tvTemp))
        // From 27, five presses would reach 32, but the temperature stops at 30.
        a.click(R.id.btnTempUp, 5)
        assertEquals("30℃", a.text(R.id.tvTemp))
        // Fifteen presses down from 30 would reach 15, but the floor is 16.
        a.click(R.id.btnTempDown, 15)
        assertEquals("16℃", a.text(R.id.tvTemp))
        // One press each moves speed, direction and timer to 1 and turns swing on.
        listOf(R.id.btnSpeed, R.id.btnLevel, R.id.btnCounter, R.id.btnSwing).forEach { a.click(it) }
        assertEquals(listOf("风速1", "风向1", "定时1h", "摆风开"), listOf(R.id.tvSpeed, R.id.tvLevel, R.id.tvCounter, R.id.tvSwing).map { a.text(it) })
        // Three mode presses land on the mode that refuses temperature changes.
        a.click(R.id.btnMode, 3)
        assertEquals("除湿", a.text(R.id.tvMode))
        a.click(R.id.btnTempUp)
        assertEquals("当前模式不支持调节温度" to "16℃", toast() to a.text(R.id.tvTemp))
        a.click(R.id.btnPower)
        assertEquals("已关闭", a.text(R.id.tvState))
        // With the power off, the mode key is refused and the mode text keeps its value.
        a.click(R.id.btnMode)
        assertEquals("请先打开电源" to "除湿", toast() to a.text(R.id.tvMode))
    }

    @Test
    fun fourthClickShowsRewardDialogAndFinishedAdUnlocks() {
        emitter(true)
        AdConfig.setEnabled("reward_ad", true)
        TopOnStandIn.adAvailable = true
        val a = open { NewTVFragment.start(it, "小米电视", false) }
        // The first three power presses show no dialog; the fourth brings up the reward dialog.
        a.click(R.id.btnPower, 3)
        assertEquals(null, ShadowDialog.getLatestDialog())
        a.click(R.id.btnPower)
        assertEquals("检测遥控器断联", dialogText(R.id.tvTitle))
        idle(3)
        assertFalse(MyVestApplication.isRewardUnlocked())
        // After the countdown, tvReward plays the ad. Its reward sets the unlock flag, and then a
        // confirm dialog asks before opening the browser.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvReward).performClick()
        idle()
        assertTrue(MyVestApplication.isRewardUnlocked())
        assertEquals("即将跳转外部浏览器购买，是否跳转？", dialogText())
        answer(yes)
        assertEquals(Intent.ACTION_VIEW, started().action)
    }

    @Test
    fun leavingDuringTheRewardCountdownStartsNoAd() {
        emitter(true)
        AdConfig.setEnabled("reward_ad", true)
        TopOnStandIn.adAvailable = true
        listOf<(Any) -> Unit>({ NewAirFragment.start(it, "格力空调", false) }, { NewTVFragment.start(it, "小米电视", false) }).forEach { start ->
            start(app)
            val remote = Robolectric.buildActivity(ContainerActivity::class.java, started()).setup()
            remote.get().click(R.id.btnPower, 4)
            assertEquals("检测遥控器断联", dialogText(R.id.tvTitle))
            // The activity is destroyed while the dialog counts down; the next three seconds must
            // start no ad and unlock nothing.
            remote.pause().stop().destroy()
            idle(3)
            assertFalse(MyVestApplication.isRewardUnlocked())
        }
    }

    @Test
    fun tvFirstUseAsksThenPowersOnceAndWritesOneHistoryRow() {
        emitter(true)
        // With the last argument true, a power press asks whether the device responded.
        val a = open { NewTVFragment.start(it, "小米电视", true) }
        a.click(R.id.btnVolUp)
        assertEquals("请先打开电源", toast())
        a.click(R.id.btnPower)
        assertEquals("设备是否有响应？", dialogText())
        // A no counts one try and leaves the state off.
        answer(no)
        assertEquals(1, (a.page as NewTVFragment).viewModel.tryCount.get())
        assertEquals("已关闭", a.text(R.id.tvState))
        a.click(R.id.btnPower)
        answer(yes)
        assertEquals("已开启", a.text(R.id.tvState))
        // Turning it off again asks nothing, and the three presses leave a single history row,
        // with channel 2 for a TV.
        a.click(R.id.btnPower)
        assertEquals("已关闭", a.text(R.id.tvState))
        assertEquals(listOf("home_tv 小米电视 2"), history())
        // A set-top box gets a row of its own, with channel 3, after the TV's.
        val box = open { NewTVFragment.start(it, "创维机顶盒", true) }
        box.click(R.id.btnPower)
        answer(yes)
        assertEquals(listOf("home_tv 小米电视 2", "home_box 创维机顶盒 3"), history())
    }

    @Test
    fun fanModeSpeedAndSwingWithinBounds() {
        emitter(true)
        val a = open { NewFanFragment.start(it, "美的风扇", true) }
        a.click(R.id.btnPower)
        answer(yes)
        assertEquals(listOf("home_fan 美的风扇 4"), history())
        // Three presses each way end on mode 3 and mode 1, and iv1 shows the direction of the last
        // press.
        a.click(R.id.btnModeUp, 3)
        assertEquals("模式3" to R.drawable.ic_fan_right, a.text(R.id.tvMode) to a.image(R.id.iv1))
        a.click(R.id.btnModeDown, 3)
        assertEquals("模式1" to R.drawable.ic_fan_left, a.text(R.id.tvMode) to a.image(R.id.iv1))
        // Speed starts at 0. One press gives 1; seventeen more would give 18 but stop at 16, and
        // seventeen down stop at 0.
        a.click(R.id.btnSpeedUp)
        assertEquals("风速1" to R.drawable.ic_fan_right, a.text(R.id.tvSpeed) to a.image(R.id.iv2))
        a.click(R.id.btnSpeedUp, 17)
        assertEquals("风速16", a.text(R.id.tvSpeed))
        a.click(R.id.btnSpeedDown, 17)
        assertEquals("风速0" to R.drawable.ic_fan_left, a.text(R.id.tvSpeed) to a.image(R.id.iv2))
        a.click(R.id.btnSwing)
        assertEquals("摇头开", a.text(R.id.tvSwing))
        // After power off, the swing key is refused and its text stays on.
        a.click(R.id.btnPower)
        a.click(R.id.btnSwing)
        assertEquals("请先打开电源" to "摇头开", toast() to a.text(R.id.tvSwing))
    }

    @Test
    fun withoutEmitterKeysOfferHardwarePageWhichSellsTheDevice() {
        emitter(false)
        val a = open { NewFanFragment.start(it, "美的风扇", true) }
        a.click(R.id.btnPower)
        // With no emitter, the power key changes nothing and shows no toast; its dialog offers the
        // hardware page.
        assertEquals("已关闭" to 0, a.text(R.id.tvState) to ShadowToast.shownToastCount())
        answer(yes)
        val h = launch(started().also { assertPage(NewHardwareFragment::class.java, it) })
        assertEquals(emptyList<String>(), history())

        // With no reward ad set up, getting the device only asks before opening the browser.
        h.click(R.id.btnGet)
        answer(yes)
        assertEquals(Intent.ACTION_VIEW, started().action)

        AdConfig.setEnabled("reward_ad", true)
        TopOnStandIn.adAvailable = true
        h.click(R.id.btnGet)
        assertEquals("观看视频，获取红外设备", dialogText(R.id.tvTitle))
        idle(3)
        assertFalse(MyVestApplication.session.isVip())
        // An ad closed before its reward leaves the session without VIP.
        TopOnStandIn.closeBeforeReward = true
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvReward).performClick()
        idle()
        assertFalse(MyVestApplication.session.isVip())
        TopOnStandIn.closeBeforeReward = false
        h.click(R.id.btnGet)
        idle(3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvReward).performClick()
        idle()
        // A finished ad makes the session VIP, and the purchase confirm follows.
        assertTrue(MyVestApplication.session.isVip())
        answer(yes)
        assertEquals(Intent.ACTION_VIEW, started().action)

        // Retry rebuilds the page's views, so the binding root becomes a new object.
        val before = h.root
        h.click(R.id.btnRetry)
        assertNotSame(before, h.root)
    }

    @Test
    fun pairingNextTriesShowTipAtFourAndOpenRemoteAtFive() {
        emitter(true)
        // Type 3 pairs a set-top box, and the instruction text names that device.
        val a = open { PairFragment.start(it, 3, AirBean("创维")) }
        assertEquals("然后确认机顶盒是否响应", a.text(R.id.tv))
        // In the pairing dialog, the positive button moves on to the next try; after four tries,
        // the tip linking to the hardware page shows.
        repeat(4) {
            a.click(R.id.btnTest)
            assertEquals("设备是否有响应？", dialogText())
            answer(yes)
        }
        assertEquals(View.VISIBLE, a.root.findViewById<View>(R.id.tvTip).visibility)
        a.click(R.id.tvTip)
        assertPage(NewHardwareFragment::class.java, started())
        // The fifth try's yes opens the TV remote, named after the brand and device. It also
        // finishes pairing and writes no history.
        a.click(R.id.btnTest)
        answer(yes)
        val remote = started()
        assertPage(NewTVFragment::class.java, remote)
        assertEquals("创维机顶盒", remote.getStringExtra("intent_channel_name"))
        assertTrue(a.isFinishing)
        assertEquals(emptyList<String>(), history())
    }

    @Test
    fun pairingRespondedWritesHistoryAndOpensRemote() {
        emitter(true)
        val a = open { PairFragment.start(it, 1, AirBean("格力")) }
        a.click(R.id.btnTest)
        // The negative button records a response: the air conditioner gets a history row with
        // channel 1, and its remote opens.
        answer(no)
        assertEquals(listOf("home_air 格力空调 1"), history())
        val remote = started()
        assertPage(NewAirFragment::class.java, remote)
        assertEquals("格力空调" to false, remote.getStringExtra("intent_channel_name") to remote.getBooleanExtra("intent_dialog_show", true))
        assertTrue(a.isFinishing)
    }

    @Test
    fun pairingWithoutEmitterOffersHardwarePage() {
        emitter(false)
        val a = open { PairFragment.start(it, 4, AirBean("美的")) }
        // Without an emitter, a dialog shows as soon as the page opens, and the test button brings
        // up the same text again.
        val hardware = dialogText()
        a.click(R.id.btnTest)
        assertEquals(hardware, dialogText())
        answer(yes)
        assertPage(NewHardwareFragment::class.java, started())
        assertEquals(emptyList<String>(), history())
    }
}
