/*
 * Covers NewMineFragment. Its two switches write through to MyVestApplication's firstSwitch and
 * secondSwitch, the agreement rows open WebPageFragment with AgreementUtil's URLs, the copy row
 * fills the clipboard, and the account row starts LoginActivity. The update check follows
 * CommonSdk.newestVersion, and the feedback form submits to FeedbackServer only when its text is
 * not empty.
 */
package com.melbevo.ykqzxb.moudle.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import com.ahzy.common.CommonSdk
import com.ahzy.common.module.mine.feedback.FeedbackFragment
import com.ahzy.common.module.mine.feedback.FeedbackServer
import com.ahzy.common.module.web.WebPageFragment
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.module.login.LoginActivity
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.moudle.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @After fun tearDown() = TestSupport.reset()

    /**
     * Every click is followed by idle(), so toasts, dialogs and started intents exist before the
     * asserts run.
     */
    private fun tap(page: android.app.Activity, id: Int) {
        page.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun switchesAgreementsEmailAndAccount() {
        val page = open(NewMineFragment::class.java)
        tap(page, R.id.swFirst)
        assertTrue(MyVestApplication.firstSwitch.get()!!)
        assertTrue(page.findViewById<CompoundButton>(R.id.swFirst).isChecked)
        // A second tap on swFirst turns it back off. swSecond is separate, which gives false to
        // true.
        tap(page, R.id.swFirst)
        tap(page, R.id.swSecond)
        assertEquals(false to true, MyVestApplication.firstSwitch.get() to MyVestApplication.secondSwitch.get())
        assertFalse(page.findViewById<CompoundButton>(R.id.swFirst).isChecked)

        tap(page, R.id.tvUserAgreement)
        started()!!.let {
            assertEquals(WebPageFragment::class.java.name, it.page)
            assertEquals(AgreementUtil.getUserAgreementUrl(), it.getStringExtra("web_url"))
        }
        tap(page, R.id.tvPrivacy)
        assertEquals(AgreementUtil.getPrivacyUrl(), started()!!.getStringExtra("web_url"))

        // The copy row puts the address on the clipboard as the text of the first item and shows a
        // toast.
        tap(page, R.id.tvCopyEmail)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("support@mail.example", clip.getItemAt(0).text.toString())
        assertEquals("已复制邮箱地址", toast())

        tap(page, R.id.tvAccount)
        // LoginActivity is checked by its component class name, not by page.
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun updateCheckFollowsTheUpdateService() {
        tap(open(NewMineFragment::class.java), R.id.tvCheckUpdate)
        assertEquals("当前已是最新版本", toast())
        // With newestVersion set to 99.0, the check shows an AlertDialog instead of the up-to-date
        // toast.
        CommonSdk.newestVersion = "99.0"
        tap(open(NewMineFragment::class.java), R.id.tvCheckUpdate)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun feedbackRefusesAnEmptyText() {
        tap(open(NewMineFragment::class.java), R.id.tvFeedback)
        val form = launch(started()!!.also { assertEquals(FeedbackFragment::class.java.name, it.page) })
        val feedback = form.page as FeedbackFragment
        // Submitting while the text is still empty sends nothing.
        feedback.submitButton.performClick()
        assertTrue(FeedbackServer.submitted.isEmpty())
        feedback.editText.setText("遥控器很好用")
        feedback.submitButton.performClick()
        assertEquals(listOf("遥控器很好用"), FeedbackServer.submitted)
        // The list is cleared here so no other test sees this entry.
        FeedbackServer.submitted.clear()
    }
}
