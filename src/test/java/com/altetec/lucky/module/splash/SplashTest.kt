/*
 * Robolectric tests of the first-run splash. They cover the privacy dialog shown at start, the
 * guide pager shown after consent, the jump to NewHomeTabActivity, and the agreement links inside
 * the dialog. Each test builds SplashActivity fresh, idles the main looper and reaches the dialog
 * through ShadowDialog's latest one; reset() after each test restores the app's static state.
 */
package com.altetec.lucky.module.splash

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ahzy.common.module.web.WebPageFragment
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.R
import com.altetec.lucky.module.splash.dialog.PrivacyDialog
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.home.NewHomeTabActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import s.a_2

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @After fun tearDown() = TestSupport.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }

    /**
     * Sends only an ACTION_DOWN at (20, 20) and no ACTION_UP, so no click is performed on the
     * pager.
     */
    private fun touch(view: View) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, 20f, 0))

    /**
     * Reads the pages the pager has created, in child order; every child must be an ImageView or
     * the cast fails.
     */
    private fun images(pager: ViewGroup) =
        (0 until pager.childCount).map { shadowOf((pager.getChildAt(it) as ImageView).drawable).createdFromResId }

    @Test
    fun freshInstallConsentGuideThenHomeAndNextStartGoesStraightOn() {
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.ivContent.text.startsWith("您点击“同意“即表示您已阅读并同意《用户协议》以及《隐私政策》"))
        dialog.tvSubmit.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(a_2.a.h(splash))
        val pager = splash.viewPager
        assertEquals(View.VISIBLE, pager.visibility)
        // There are three pages but only two children. With a ViewPager's default of one
        // off-screen page per side, only pages 0 and 1 exist while page 0 is current.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(listOf(R.drawable.guide_1, R.drawable.guide_2), images(pager))
        // A touch on the first page starts nothing and keeps the splash open; only the last page
        // leads on.
        touch(pager)
        idle()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        // Jumping straight to page 2 without animation makes the pager create that page, so
        // guide_3 shows up among the children.
        pager.setCurrentItem(2, false)
        idle()
        assertTrue(R.drawable.guide_3 in images(pager))
        touch(pager)
        idle()
        assertEquals(NewHomeTabActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertFalse(a_2.a.e(splash).getBoolean("splash_guild", true))

        // A second start in the same test, with no reset in between. The latest dialog is still
        // the old one, so no new privacy dialog appeared, and the guide is skipped.
        val again = start()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals(View.GONE, again.viewPager.visibility)
        assertEquals(NewHomeTabActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun disagreeOrCloseEndsTheSplash() {
        // The same ending is checked for the disagree button and the close icon, each on a fresh
        // splash.
        for (button in listOf<(PrivacyDialog) -> View>({ it.tvDisagree }, { it.ivClose })) {
            val splash = start()
            val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
            button(dialog).performClick()
            idle()
            assertFalse(dialog.isShowing)
            assertTrue(splash.isFinishing)
            assertFalse(a_2.a.h(splash))
            assertNull(shadowOf(splash).nextStartedActivity)
        }
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyDialog
        val text = dialog.ivContent.text as Spanned
        for ((name, url) in listOf("《用户协议》" to AgreementUtil.getUserAgreementUrl(), "《隐私政策》" to AgreementUtil.getPrivacyUrl())) {
            val at = text.indexOf(name)
            val span = text.getSpans(at, at + name.length, ClickableSpan::class.java).single()
            // The span covers exactly the bracketed title, from its first character to its last.
            assertEquals(at to at + name.length, text.getSpanStart(span) to text.getSpanEnd(span))
            span.onClick(dialog.ivContent)
            val intent = shadowOf(splash).nextStartedActivity
            val page = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get().page as WebPageFragment
            assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
            // The web page's title shows the link text, brackets included.
            assertEquals(name, page.titleView.text.toString())
        }
        // Opening both links leaves the consent dialog up.
        assertTrue(dialog.isShowing)
    }
}
