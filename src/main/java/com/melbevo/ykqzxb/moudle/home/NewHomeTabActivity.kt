/*
 * Runs the main tab screen. It builds the tab host once through TabHelper, tints the selected
 * tab's icon and clears the tint on the one before it, and shows an interstitial ad for a tapped
 * tab when that tab's config key is enabled. Tab changes requested elsewhere reach this screen
 * through the view model's ChangeTabEvent handler, which calls selectTab once initView has bound
 * this activity as the listener. Tapping the tab that is already shown also posts a
 * TabDoubleClickEvent. lastTabIndex carries the previous selection from one tab-change callback to
 * the next.
 */
package com.melbevo.ykqzxb.moudle.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.ahzy.common.CommonSdk
import com.ahzy.common.util.AdConfig
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.event.TabDoubleClickEvent
import com.melbevo.ykqzxb.databinding.FragmentNewTabHomeBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseActivity
import com.melbevo.ykqzxb.widget.tab.SimpleMenuItem
import com.melbevo.ykqzxb.util.AdListener
import com.melbevo.ykqzxb.util.IntentBuilder
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melbevo.ykqzxb.util.LogUtils
import com.melbevo.ykqzxb.util.StatusBarUtil
import com.melbevo.ykqzxb.util.TabHelper

class NewHomeTabActivity : MYBaseActivity<FragmentNewTabHomeBinding, NewHomeTabViewModel>(),
    NewHomeTabViewModel.TabListener, AdListener {
    private var tabHelper: TabHelper? = null
    /**
     * Index of the tab that was selected before the latest change. It starts at 0, so the first
     * change clears tab 0's tint.
     */
    private var lastTabIndex = 0

    override val viewModel by viewModel<NewHomeTabViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparent(this)
        mViewBinding.lifecycleOwner = this
        // The listener is bound before the tabs are built, so a ChangeTabEvent that arrives
        // afterwards can switch tabs through selectTab.
        viewModel.bindTabListener(this)
        showInsertAd("home_tab_insert")
        setupTabs()
    }

    override fun selectTab(position: Int) {
        // Event-driven tab switches reach the UI by setting currentTab directly on the host.
        mViewBinding.tabhost.currentTab = position
    }

    /**
     * Tints currentIndex and clears preIndex only when the two differ, so reselecting a tab keeps
     * its tint. For (2, 0), tab 2 is tinted and tab 0 is cleared. For (1, 1), only tab 1 is
     * tinted.
     */
    private fun updateTabSelection(currentIndex: Int, preIndex: Int) {
        setTabIconTint(currentIndex, true)
        if (currentIndex != preIndex) {
            setTabIconTint(preIndex, false)
        }
    }

    private fun setTabIconTint(tabIndex: Int, isSelected: Boolean) {
        // Each tab view must hold a SimpleMenuItem with id ivTabIcon. The icon is read from its
        // first compound drawable, the left or start one.
        val view = mViewBinding.tabhost.tabWidget.getChildTabViewAt(tabIndex)
        val iconImageView = view.findViewById<SimpleMenuItem>(R.id.ivTabIcon)
        val drawable = iconImageView.compoundDrawables[0]
        if (isSelected) {
            DrawableCompat.setTint(drawable, resources.getColor(R.color.tab_select));
        } else {
            // A null tint list removes any tint that was set earlier.
            DrawableCompat.setTintList(drawable, null); // 恢复原始颜色或不着色
        }
    }

    private fun setupTabs() {
        // The helper and its listeners are created only on the first call. Later calls only
        // refresh the tints.
        if (tabHelper == null) {
            tabHelper = TabHelper(
                mViewBinding.tabhost,
                supportFragmentManager,
                this,
            ).also {
                with(it) {
                    setup()
                    setOnTabChangedListener { tabId: String? ->
                        LogUtils.log("onTabChanged() called with: tabId = [" + tabId + "]")

                        // The index comes from the tab host and not from tabId.
                        val currentIndex = mViewBinding.tabhost.currentTab
                        updateTabSelection(currentIndex, lastTabIndex)
                        // The index is stored after the update, so the next change clears this
                        // tab.
                        lastTabIndex = currentIndex
                    }

                    setOnTabClickListener(object : TabHelper.OnTabClickListener {
                        override fun onTabClick(view: View?, index: Int) {
                            // A tap on the index that the host already shows counts as a double
                            // click.
                            if (mViewBinding.tabhost.currentTab == index) {
                                EventBus.getDefault().post(TabDoubleClickEvent(index))
                            }
                            // Maps each tab index to its ad config key. Indexes above 3 show no
                            // ad.
                            when (index) {
                                0 -> showInsertAd("home_tab_insert")
                                1 -> showInsertAd("his_tab_insert")
                                2 -> showInsertAd("fan_tab_insert")
                                3 -> showInsertAd("mine_tab_insert")
                                else -> {}
                            }
                        }
                    })

                }
            }
        }

        // Calls updateTabSelection(currentTab, i) for every tab. With four tabs and currentTab 0,
        // tab 0 is tinted on every pass and tabs 1 to 3 are cleared.
        tabHelper!!.let {
            for (i in 0 until it.getTabCount()) {
                updateTabSelection(
                    mViewBinding.tabhost.currentTab, i
                )
            }
        }
    }

    /**
     * 展示插屏广告
     * @param adId 广告id
     */
    private fun showInsertAd(adId: String) {
        // The key only decides whether the ad is shown. Every key uses the same placement id.
        if (AdConfig.isEnabled(adId)) {
            CommonSdk.showInterstitialAd(this, this,"YOUR_INTERSTITIAL_PLACEMENT_ID")
        }
    }

    override val isAdEnabled = false

    companion object {
        fun launch(any: Any) {
            // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward
            // and the activities above it are finished, instead of a second instance being
            // created.
            IntentBuilder.with(any).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            ).startActivity(NewHomeTabActivity::class.java)
        }
    }
}
