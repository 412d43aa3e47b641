/*
 * Robolectric tests of the login screen. Each test opens LoginActivity through its own
 * launchLogin, builds the activity from the intent that call recorded, then taps views by id and
 * reads the toast, the result code and the agreement dialog. SignInStandIn.answer picks the code
 * the sign-in reports. EventBus subscribers on this class collect what a successful login posts. A
 * sign-in runs only once the agreement is accepted, either by the checkbox or in the dialog.
 */
package com.altetec.lucky.module.login

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.ahzy.common.AhzyConfig
import com.ahzy.common.data.bean.LoginChannel
import com.ahzy.common.databinding.DialogClockUserBinding
import com.ahzy.common.module.web.WebPageFragment
import com.ahzy.common.module.wechatlogin.SignInStandIn
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.event.LoginEvent
import com.melbevo.ykqzxb.data.event.VipLoginEvent
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.rainy.dialog.CommonBindDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After fun tearDown() = TestSupport.reset()

    /**
     * Filled in delivery order by the two subscribers, so a test can check both which events came
     * and in what order.
     */
    private val events = mutableListOf<Any>()
    @Subscribe fun onLogin(e: LoginEvent) { events += e }
    @Subscribe fun onVip(e: VipLoginEvent) { events += e }

    /**
     * Runs the main-looper tasks already due, without moving the clock, so work posted by a click
     * has run before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * launchLogin only records the intent on the application shadow. Building an activity from
     * that intent is what runs onCreate with its extras, such as the toVip flag.
     */
    private fun open(toVip: Boolean = false): LoginActivity {
        LoginActivity.launchLogin(RuntimeEnvironment.getApplication(), toVip)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun LoginActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * The resource id the checkbox image was inflated from, compared with ic_login_yes and
     * ic_login_no to read the box's state.
     */
    private fun LoginActivity.checkbox() = shadowOf(mViewBinding.ivCheckbox.drawable).createdFromResId

    /**
     * Looked up by its class name as the fragment tag, so this is null whenever the agreement
     * dialog is not showing.
     */
    @Suppress("UNCHECKED_CAST")
    private fun LoginActivity.agreementDialog() = supportFragmentManager
        .findFragmentByTag(CommonBindDialog::class.java.name) as CommonBindDialog<DialogClockUserBinding>?

    @Test
    fun agreeThenWechatOnAPhoneWithoutItFails() {
        val login = open()
        assertEquals("请阅读并同意《隐私政策》和《用户协议》", login.mViewBinding.tvUser.text.toString())
        // The box is checked first, so the WeChat tap goes straight to sign-in and no dialog is
        // found.
        login.tap(R.id.ivCheckbox)
        assertEquals(R.drawable.ic_login_yes, login.checkbox())
        login.tap(R.id.btnWechat)
        assertNull(login.agreementDialog())
        assertEquals("请先安装应用", ShadowToast.getTextOfLatestToast())
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
    }

    @Test
    fun otherCodesAndSuccess() {
        // Each code gets a fresh activity and its own toast. 7 is none of the other listed codes
        // and gets the generic failure text.
        for ((code, text) in listOf(10001 to "登录插件未注册", 10003 to "取消登录", 7 to "登录失败，请稍后再试")) {
            SignInStandIn.answer = code
            val login = open()
            login.tap(R.id.ivCheckbox)
            login.tap(R.id.btnQQ)
            assertEquals(text, ShadowToast.getTextOfLatestToast())
            assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        }
        // Registered only now, so the failed sign-ins above leave nothing in events.
        EventBus.getDefault().register(this)
        SignInStandIn.answer = 0
        for (toVip in listOf(false, true)) {
            events.clear()
            val login = open(toVip)
            login.tap(R.id.ivCheckbox)
            login.tap(R.id.btnWechat)
            // With toVip true a VipLoginEvent follows the LoginEvent; without it only the
            // LoginEvent is posted.
            assertEquals(if (toVip) listOf(LoginEvent::class, VipLoginEvent::class) else listOf(LoginEvent::class), events.map { it::class })
            assertTrue(login.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        }
    }

    @Test
    fun loginBeforeAgreeingAsksInTheDialog() {
        SignInStandIn.answer = 0
        val login = open()
        login.tap(R.id.ivCheckbox)
        // The second tap unchecks the box, so the QQ tap shows the agreement dialog instead of
        // signing in.
        login.tap(R.id.ivCheckbox)
        assertEquals(R.drawable.ic_login_no, login.checkbox())
        login.tap(R.id.btnQQ)
        var dialog = login.agreementDialog()!!
        assertEquals("请阅读并同意《隐私政策》和《用户协议》", dialog.requireView().findViewById<android.widget.TextView>(com.ahzy.common.R.id.tvUser).text.toString())
        // tvRefresh dismisses the dialog without agreeing: the activity stays open and the box
        // stays unchecked.
        dialog.requireView().findViewById<View>(com.ahzy.common.R.id.tvRefresh).performClick()
        idle()
        assertNull(login.agreementDialog())
        assertFalse(login.isFinishing)
        assertEquals(R.drawable.ic_login_no, login.checkbox())
        login.tap(R.id.btnQQ)
        dialog = login.agreementDialog()!!
        // tvAgree checks the box and carries the pending QQ sign-in on, which answer 0 makes
        // succeed with RESULT_OK.
        dialog.requireView().findViewById<View>(com.ahzy.common.R.id.tvAgree).performClick()
        idle()
        assertEquals(R.drawable.ic_login_yes, login.checkbox())
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun agreementLinksAndLaunchRules() {
        val login = open()
        val text = login.mViewBinding.tvUser.text as Spanned
        val at = text.indexOf("《隐私政策》")
        // Takes the span covering the first character of the privacy-policy title. single() fails
        // the test if no span or more than one covers it.
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(login.mViewBinding.tvUser)
        val page = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().get().page as WebPageFragment
        assertEquals(AgreementUtil.getPrivacyUrl(), shadowOf(page.webView).lastLoadedUrl)

        val app = RuntimeEnvironment.getApplication()
        // An empty channel list makes both launch methods throw.
        assertThrows(Exception::class.java) { LoginActivity.launchLogin(app, false, emptyList()) }
        assertThrows(Exception::class.java) { LoginActivity.launchLoginNewTask(app, emptyList()) }
        val handed = mutableListOf<String>()
        // A loginLauncher in the config takes over both launch methods, which then start no
        // activity. launchLogin hands it the default list, WECHAT then QQ.
        LoginActivity.setConfig(AhzyConfig().apply {
            loginLauncher = object : AhzyConfig.LoginLauncher {
                override fun launchLogin(context: Any, list: List<LoginChannel>) { handed += "login $list" }
                override fun launchLoginNewTask(context: Any, list: List<LoginChannel>) { handed += "task $list" }
            }
        })
        try {
            LoginActivity.launchLogin(app, true)
            LoginActivity.launchLoginNewTask(app, listOf(LoginChannel.QQ))
            assertEquals(listOf("login [WECHAT, QQ]", "task [QQ]"), handed)
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            // Restored in finally because TestSupport.reset() does not touch LoginActivity's
            // config, so a failed assertion would otherwise leave this launcher in place for later
            // tests.
            LoginActivity.setConfig(AhzyConfig())
        }
    }
}
