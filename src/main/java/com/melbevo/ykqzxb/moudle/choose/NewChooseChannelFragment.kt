/*
 * Shows two channel lists from the view model, a full alphabetical list and a hot list, and either
 * list's item tap opens PairFragment with the chosen item and then finishes the host activity. An
 * item flagged isShowReward first runs a reward video when the "reward_ad" switch is on, and it
 * navigates only after the reward is earned. A side letter bar scrolls the main list to the first
 * item with that letter, and scrolling updates the bar's selected letter in turn, coordinated
 * through scrollState. onActivityCreated binds the page and view model before building the lists,
 * and it also shows an interstitial and a native banner ad when their switches are on.
 */
package com.melbevo.ykqzxb.moudle.choose

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.common.CommonSdk
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.module.reward.RewardAdListener
import com.ahzy.topon.module.reward.RewardVideoLoader
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.common.ListHelper
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.databinding.FragmentNewChooseChannelBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.dialog.ProgressDialog
import com.melbevo.ykqzxb.moudle.search.NewSearchFragment
import com.lzj.sidebar.SideBarLayout
import com.ahzy.base.arch.list.adapter.ItemClickListener
import com.ahzy.topon.module.nativead.NativeAdLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.util.LogUtils
import com.melbevo.ykqzxb.util.ScreenUtils
import com.melbevo.ykqzxb.util.StatusBarUtil

class NewChooseChannelFragment : MYBaseFragment<FragmentNewChooseChannelBinding, NewChooseChannelViewModel>() {
    /**
     * The fragment arguments are passed as the Koin parameter, so the view model is created from
     * the Bundle this page was opened with.
     */
    override val viewModel: NewChooseChannelViewModel by viewModel { parametersOf(arguments) }
    override fun isBackEnabled(): Boolean = true
    override fun isSwipeEnabled(): Boolean = false

    private var nativeAdLoader: NativeAdLoader? = null
    private var progressDialog: ProgressDialog? = null
    private var rewardAd: RewardVideoLoader? = null
    /**
     * Set only by onReward and cleared when the video closes, so navigation after an ad happens
     * only if the reward callback fired before close.
     */
    private var rewarded = false

    companion object {
        /**
         * Puts the lists and device type into extras under fixed keys and opens this fragment
         * through IntentBuilder.
         */
        fun start(
            ctx: Any,
            adList: List<AirBean>? = null,
            hotAdList: List<AirBean>? = null,
            deviceType: Int? = null
        ) {
            IntentBuilder.with(ctx)
                .putExtra("intent_channel_data", adList)
                .putExtra("intent_hot_data", hotAdList)
                .putExtra("intent_channel_num", deviceType)
                .startFragment(NewChooseChannelFragment::class.java)
        }
    }

    fun goBack() {
        finishPage()
    }

    fun openSearch() {
        // Hands the search page the current channel number and the full channel list, not the hot
        // list.
        NewSearchFragment.start(this, viewModel.channelNum, viewModel.channelList)
    }

    /**
     * 初始化频道列表【刷新】
     */
    private fun initChannel() {
        // Tap rule: an item with isShowReward set goes through showRewardAd with type 1 only if
        // "reward_ad" is enabled, and every other tap goes straight to returnChannel.
        val adapter = object : CommonAdapter<AirBean>(
            ListHelper.itemCallback(),
            BR.viewModel,
            clickListener = ItemClickListener { view, longClickView, item, position ->
                LogUtils.log("t-->" + item.isShowReward)
                if (item.isShowReward) {
                    if (AdConfig.isEnabled("reward_ad")) showRewardAd(viewModel.channelNum, item, 1)
                    else returnChannel(viewModel.channelNum, item)
                } else returnChannel(viewModel.channelNum, item)
            }
        ) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_channel
            }
        }
        adapter.submitList(viewModel.channelList)
        mViewBinding.recyclerView.adapter = adapter
    }

    /**
     * Opens the pairing page and then finishes the host activity, so going back from pairing does
     * not return to this chooser.
     */
    private fun returnChannel(channelNum: Int, item: AirBean) {
        PairFragment.start(
            this@NewChooseChannelFragment,
            channelNum,
            item
        )
        activity?.finish()
    }

    /**
     * 初始化 热门频道列表【刷新】
     */
    private fun initHotChannel() {
        // Mirrors initChannel for the hot list, but it uses the hot item layout and passes type 2
        // so the reward callback routes back through returnHotChannel.
        val adapter = object : CommonAdapter<AirBean>(
            ListHelper.itemCallback(),
            BR.viewModel,
            clickListener = ItemClickListener { view, longClickView, item, position ->
                LogUtils.log("t-->" + item.isShowReward)
                if (item.isShowReward) {
                    if (AdConfig.isEnabled("reward_ad")) showRewardAd(viewModel.channelNum, item, 2)
                    else returnHotChannel(viewModel.channelNum, item)
                } else returnHotChannel(viewModel.channelNum, item)
            }
        ) {
            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.item_hot_channel
            }
        }
        adapter.submitList(viewModel.hotList)
        mViewBinding.recyclerViewHot.adapter = adapter
    }

    private fun returnHotChannel(channelNum: Int, item: AirBean) {
        PairFragment.start(
            this@NewChooseChannelFragment,
            channelNum,
            item
        )
        activity?.finish()
    }

    /**
     * 初始化标签头和scroll联动
     */
    private fun initSidebarAndScroll() {
        // The sidebar scrolls to the first item in channelList whose nameWord equals the selected
        // letter, and if none matches, nothing scrolls.
        mViewBinding.sidebar.setSideBarLayout(object : SideBarLayout.OnSideBarListener {
            override fun onSideBarScroll(s: String?) {
                //当sideBar滑动时调用，s代表sideBar当前被选中的item
                for ((i, airBean) in viewModel.channelList.withIndex()) {
                    if (airBean.nameWord.equals(s)) {
                        mViewBinding.recyclerView.smoothScrollToPosition(i)
                        break
                    }
                }
            }
        })
        // Keeps the sidebar's selected letter in step with the first visible row while the user
        // scrolls.
        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Records each state change so onScrolled knows a real scroll is under way.
                setScrollState(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A value of -1 means no scroll has begun, so onScrolled calls that come from
                // layout passes without a state change leave the sidebar alone.
                if (getScrollState() != -1) {
                    val layoutManager = recyclerView.layoutManager
                    // Stays 0, the first item's letter, when the layout manager is not a
                    // LinearLayoutManager.
                    var topPosition = 0
                    if (layoutManager is LinearLayoutManager) {
                        topPosition = layoutManager.findFirstVisibleItemPosition()
                    }
                    mViewBinding.sidebar.updateSelectedWord(viewModel.channelList[topPosition].nameWord)
                    // Once the list comes to rest, the state goes back to -1 so later
                    // layout-driven onScrolled calls are ignored until the next drag or fling.
                    if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        setScrollState(-1)
                    }
                }
            }
        })
    }

    /**
     * Holds -1 when idle and no scroll has been seen; otherwise it holds the last RecyclerView
     * scroll state.
     */
    private var scrollState = -1

    private fun getScrollState(): Int = scrollState

    private fun setScrollState(scrollState: Int) {
        this.scrollState = scrollState
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity)
        // The binding gets its lifecycle owner, page and view model before the lists are built, so
        // layout expressions can reach the goBack and openSearch handlers.
        mViewBinding.lifecycleOwner = this@NewChooseChannelFragment
        mViewBinding.page = this@NewChooseChannelFragment
        mViewBinding.viewModel = this@NewChooseChannelFragment.viewModel
        // Reset here so a recreated view does not inherit a scroll state from an earlier one.
        scrollState = -1
        showInsertAd("in_select_brand_insert")
        initChannel()
        initHotChannel()
        initSidebarAndScroll()
        loadBannerAd()
    }

    /**
     * Whether the interstitial shows depends only on the adId switch passed in; the placement
     * string shown to CommonSdk is fixed.
     */
    private fun showInsertAd(adId: String) {
        if (AdConfig.isEnabled(adId)) {
            CommonSdk.showInterstitialAd(
                requireActivity(),
                this@NewChooseChannelFragment,
                "b1fh6b8hbvkn9i"
            )
        }
    }

    private fun loadBannerAd() {
        // The banner is skipped when the fragment has no activity, because the loader and width
        // calculation need requireActivity and requireContext.
        if (activity == null) return
        if (AdConfig.isEnabled("home_banner_ad")) {
            if (nativeAdLoader == null) nativeAdLoader =
                NativeAdLoader(requireActivity())
            // The banner width is the screen width minus 50dp, so for example a 1080px screen
            // where 50dp is 150px gives 930px.
            val adWidth = ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dp2px(
                requireContext(),
                50
            )
            nativeAdLoader!!.load("b1fh6b8hbvktot",
                mViewBinding.adContainer, adWidth, null, null,
                object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {
                        // The ad frame becomes visible only after a 500 ms pause in a coroutine,
                        // once the ad has loaded into adContainer.
                        launch {
                            delay(500)
                            mViewBinding.adFrame.visibility = View.VISIBLE
                        }
                    }

                    // If loading fails, adFrame keeps whatever visibility the layout gave it.
                    override fun onNativeAdLoadFail(adError: AdError?) {}

                })
        }
    }

    /**
     * Shows a loading dialog, builds a fresh reward loader and loads the placement; when the video
     * closes after a reward, the item is routed by type, 1 to the main list path and 2 to the hot
     * list path.
     */
    fun showRewardAd(channelNum: Int, item: AirBean, type: Int) {
        // A single dialog instance is created lazily and reused on later calls.
        if (progressDialog == null) progressDialog = ProgressDialog.newInstance("加载中...")
        progressDialog?.setMargin(55)?.setOutCancel(true)?.show(childFragmentManager)
        // The loader and its listener are built anew on each call, so the listener keeps the
        // channelNum, item and type captured then.
        rewardAd = RewardVideoLoader(
            requireActivity(),
            this,
            object :
                RewardAdListener() {
                override fun onReward(adInfo: ATAdInfo?) {
                    super.onReward(adInfo)
                    rewarded = true
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    if (rewarded) {
                        // Clears the flag on this item object, so a later tap on the same item
                        // skips the ad.
                        item.isShowReward = false
                        if (type == 1) returnChannel(channelNum, item)
                        else if (type == 2) returnHotChannel(channelNum, item)
                    }
                    // Always reset after close, so a video closed without a reward leaves the user
                    // on this page and the next ad starts from false.
                    rewarded = false
                }

                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    // Hides the loading dialog when playback starts, unless the auto-load success
                    // callback already dismissed it.
                    if (progressDialog!!.isVisible) progressDialog!!.dismissAllowingStateLoss()
                    super.onRewardedVideoAdPlayStart(adInfo)
                }
            })
        rewardAd!!.load("b1fh6b8hbvkqai", object : ATRewardVideoAutoLoadListener {
            override fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError) {
                // A failed auto-load only shows a toast and leaves the dialog open, and the dialog
                // can be dismissed by touching outside it.
                Toast.makeText(activity, "加载有点慢，请稍后...", Toast.LENGTH_SHORT).show()
            }

            override fun onRewardVideoAutoLoaded(placementId: String) {
                progressDialog?.dismissAllowingStateLoss()
                Toast.makeText(activity, "视频加载成功", Toast.LENGTH_SHORT).show()
            }
        })

    }


    override fun onDestroy() {
        super.onDestroy()
        // The loader is released on both pause and destroy, and because showRewardAd builds a new
        // loader on each call, a release on pause does not block the next tap.
        rewardAd?.release()
    }

    override fun onPause() {
        super.onPause()
        rewardAd?.release()
    }
}
