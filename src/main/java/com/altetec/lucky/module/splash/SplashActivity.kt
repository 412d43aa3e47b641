/*
 * Runs the launch screen on top of AhzySplashActivity: overridden hooks supply the layout, a
 * splash ad key and a list of interstitial ad entries. onCreate builds a three-page image guide.
 * When a_2.a.h(this) is false, y() shows a privacy dialog. w() shows the guide while the
 * splash_guild flag is still true. A tap on the guide's last page clears that flag and calls w()
 * again. That second call then launches NewHomeTabActivity or posts f_2(true), depending on E(),
 * and finishes the activity.
 */
package com.altetec.lucky.module.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.databinding.library.baseAdapters.BR
import androidx.viewpager.widget.ViewPager
import com.ahzy.common.module.AhzySplashActivity
import com.ahzy.topon.TopOnGlobalCallBack
import com.altetec.lucky.R
import com.altetec.lucky.data.adapter.GuideAdapter
import com.altetec.lucky.data.bean.GuideBean
import com.melbevo.ykqzxb.moudle.home.NewHomeTabActivity
import com.altetec.lucky.module.splash.dialog.PrivacyDialog
import org.greenrobot.eventbus.EventBus
import s.a_2
import com.melbevo.ykqzxb.util.StatusBarUtil
import y6.f_2

class SplashActivity : AhzySplashActivity() {

    /**
     * Each entry pairs an ad key and the interstitial type with an array of string keys; C()
     * returns this list unchanged.
     */
    private val adConfigs = listOf(
        AhzySplashActivity.b("b65a8dd78d2f38", TopOnGlobalCallBack.AdType.INTERSTITIAL, arrayOf("ad_len_chapin", "ad_re_chapin")),
        AhzySplashActivity.b("b65a8dd7941800", TopOnGlobalCallBack.AdType.INTERSTITIAL, arrayOf("ad_sz_quanpin"))
    )

    override fun r(): Int = R.layout.activity_splash

    override fun t(): String = "b65a8dd786d212"

    override fun C(): List<AhzySplashActivity.b> = adConfigs

    /**
     * Filled in onCreate with one GuideBean per guide image and handed to the pager adapter.
     */
    lateinit var lists: MutableList<GuideBean>
    /**
     * Set on the first qualifying tap so that later taps cannot call w() a second time before the
     * activity finishes.
     */
    var isGuideDone: Boolean = false
    /**
     * Updated by the page listener and read by the touch listener to tell when the last page is
     * showing.
     */
    var pageIndex: Int = 0

    private val guideImages = arrayOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
        // Must be assigned before setupGuidePages runs, because reading an unassigned lateinit
        // property throws.
        lists = mutableListOf()
        setupGuidePages()
    }

    /**
     * Looked up once on first access, so that access must come after the layout holding vp_guide
     * is in place.
     */
    val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.vp_guide) }

    /**
     * Three drawables give three pages at indices 0 to 2, which is why the touch check treats
     * index 2 as the last page.
     */
    fun setupGuidePages() {
        guideImages.forEach {
            lists.add(GuideBean().apply { imageRes = it })
        }
        viewPager.setAdapter(
            GuideAdapter(
                this@SplashActivity, lists,
                BR.viewModel,
                R.layout.item_guide, layoutInflater
            )
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showGuideIfNeeded(): Boolean {
        // The default of true makes a missing key count as a first launch.
        val isFirst = a_2.a.e(this).getBoolean("splash_guild", true)
        if (isFirst) {
            viewPager.setVisibility(View.VISIBLE)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    pageIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Returning false leaves the event to the pager, so swiping keeps working while taps
            // are watched.
            viewPager.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN && pageIndex == 2 && !isGuideDone) {
                    isGuideDone = true
                    a_2.a.e(this).edit()
                        .putBoolean("splash_guild", false).apply()
                    // On this call showGuideIfNeeded reads false, so w() moves past the guide to
                    // routing and finish().
                    w()
                }
                false
            }
        }
        return isFirst
    }

    override fun w() {
        // When the guide is shown, nothing else happens here; the touch listener calls w() again
        // later.
        if (!showGuideIfNeeded()) {
            if (!E()) {
                NewHomeTabActivity.launch(this)
            } else {
                EventBus.getDefault().post(f_2(true))
            }
            finish()
        }
    }

    override fun y() {
        if (!a_2.a.h(this)) {
            val dialog = PrivacyDialog(this).bindActions {
                a_2.a.n(this)
                B()
            }
            dialog.setOnBtnClickListener(object : PrivacyDialog.OnBtnClickListener {

                // Disagree or close dismisses the dialog and ends the activity.
                override fun onDismiss() {
                    dialog.dismiss()
                    finish()
                }
            })
            dialog.show()
        } else {
            // Consent is already recorded in this branch, so E() alone picks H() or B().
            if (E()) {
                H()
            } else {
                B()
            }
        }
    }
}
