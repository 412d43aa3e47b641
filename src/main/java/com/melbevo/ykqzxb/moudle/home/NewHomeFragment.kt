/*
 * Shows the home page with four device buttons (air, second TV, TV, fan) and a native ad slot.
 * Each button checks the device's unlock flag in MyVestApplication.unlock. If the device is
 * unlocked, or the "reward_ad" switch is off, the button opens NewChooseChannelFragment with that
 * device's channel lists and closes the host activity. Otherwise requestRewardAd shows a shared
 * progress dialog and loads a rewarded video, and its listener unlocks and navigates only when the
 * video closes after a reward. The reward outcome passes from onReward to onRewardedVideoAdClosed
 * through rewardGranted.
 */
package com.melbevo.ykqzxb.moudle.home

import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.module.reward.RewardAdListener
import com.ahzy.topon.module.reward.RewardVideoLoader
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.event.ChangeTabEvent
import com.melbevo.ykqzxb.data.local.LocalChannelList
import com.melbevo.ykqzxb.databinding.DialogRewardBinding
import com.melbevo.ykqzxb.databinding.FragmentNewHomeBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.choose.NewChooseChannelFragment
import com.melbevo.ykqzxb.moudle.dialog.ProgressDialog
import com.rainy.dialog.bindDialog
import com.melbevo.ykqzxb.util.ScreenUtils
import com.melbevo.ykqzxb.util.StatusBarUtil
import com.ahzy.topon.module.nativead.NativeAdLoader
import com.melbevo.ykqzxb.util.IntentBuilder
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Device codes used throughout are 1 air, 2 second TV, 3 TV and 4 fan; codes 2 and 3 share the TV
 * channel lists but keep separate unlock flags.
 */
class NewHomeFragment : MYBaseFragment<FragmentNewHomeBinding, NewHomeFragmentViewModel>() {

    // 使用 DI 容器获取 ViewModel
    override val viewModel by viewModel<NewHomeFragmentViewModel>()
    /**
     * Reports to MYBaseFragment that swipe is disabled for this page.
     */
    override fun isSwipeEnabled(): Boolean = false


    /**
     * The binding variables must be set here, before any click reaches the layout, because the
     * layout calls this fragment through page and reads viewModel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)


        mViewBinding.lifecycleOwner = this@NewHomeFragment// 绑定ui 生命周期控制者
        mViewBinding.page = this@NewHomeFragment // 绑定ui 调用者
        mViewBinding.viewModel = viewModel


        // Runs after the binding is set up because it fills mViewBinding.adContainer.
        loadBannerAd()

    }

    /**
     * dp 转 px
     */
    fun dpToPx(w: Int): Int {
        // Uses the system density, not this fragment's context, and adds 0.5 to round half up: 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5 px, and 10 dp at density 3 gives 30.5, which
        // truncates to 30.
        return (w * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 关闭页面
     */
    fun onClickClose(view: View) {
        // Delegates closing to finishPage from MYBaseFragment.
        finishPage()
    }


    /**
     * 点击空调按钮
     */
    fun onAirClick() {
        // There are three paths. An unlocked device navigates at once. A locked device with
        // rewards enabled defers navigation to the reward listener. A locked device with rewards
        // disabled still navigates but stays locked, so the next click checks again.
        if (!MyVestApplication.unlock.isAirUnlocked()) {
            // 未解锁，判断是否允许看激励视频
            if (AdConfig.isEnabled("reward_ad")) {
                requestRewardAd(1)
            } else {
                // 不允许看激励，依然跳过
                NewChooseChannelFragment.start(
                    ctx = this,
                    adList = LocalChannelList.airList,
                    hotAdList = LocalChannelList.hotAirList,
                    deviceType = 1
                )
                // Finishes the host activity right after starting the chooser so the home page
                // does not stay underneath it.
                activity?.finish()

            }
        } else {
            // 已解锁，直接跳转
            NewChooseChannelFragment.start(
                ctx = this,
                adList = LocalChannelList.airList,
                hotAdList = LocalChannelList.hotAirList,
                deviceType = 1
            )
            activity?.finish()
        }
    }

// 其他设备按钮 onTvClick、onSecondTvClick、onFanClick 写法一样，传不同 deviceType

    fun onTvClick() {
        // Same three-way check as onAirClick, for device code 3.
        if (!MyVestApplication.unlock.isTvUnlocked()) {
            // 未解锁，判断是否允许看激励视频
            if (AdConfig.isEnabled("reward_ad")) {
                requestRewardAd(3)
            } else {
                // 不允许看激励，依然跳过
                NewChooseChannelFragment.start(
                    ctx = this,
                    adList = LocalChannelList.tvList,
                    hotAdList = LocalChannelList.hotTvList,
                    deviceType = 3
                )
                activity?.finish()
            }
        } else {
            // 已解锁，直接跳转
            NewChooseChannelFragment.start(
                ctx = this,
                adList = LocalChannelList.tvList,
                hotAdList = LocalChannelList.hotTvList,
                deviceType = 3
            )
            activity?.finish()
        }
    }


    fun onFanClick() {
        // Same three-way check as onAirClick, for device code 4 with the fan lists.
        if (!MyVestApplication.unlock.isFanUnlocked()) {
            // 未解锁，判断是否允许看激励视频
            if (AdConfig.isEnabled("reward_ad")) {
                requestRewardAd(4)
            } else {
                // 不允许看激励，依然跳过
                NewChooseChannelFragment.start(
                    ctx = this,
                    adList = LocalChannelList.fanList,
                    hotAdList = LocalChannelList.hotFanList,
                    deviceType = 4
                )
                activity?.finish()
            }
        } else {
            // 已解锁，直接跳转
            NewChooseChannelFragment.start(
                ctx = this,
                adList = LocalChannelList.fanList,
                hotAdList = LocalChannelList.hotFanList,
                deviceType = 4
            )
            activity?.finish()
        }
    }

    fun postChangeTabEvent() {
        // Posts ChangeTabEvent with value 1 on the default EventBus; what the value selects is
        // decided by whichever subscriber is registered.
        EventBus.getDefault().post(ChangeTabEvent(1))
    }

    fun onSecondTvClick() {
        // Same check for device code 2; it opens the same TV lists as onTvClick but reads and sets
        // the second-TV unlock flag.
        if (!MyVestApplication.unlock.isSecondTvUnlocked()) {
            // 未解锁，判断是否允许看激励视频
            if (AdConfig.isEnabled("reward_ad")) {
                requestRewardAd(2)
            } else {
                // 不允许看激励，依然跳过

                NewChooseChannelFragment.start(
                    ctx = this,
                    adList = LocalChannelList.tvList,
                    hotAdList = LocalChannelList.hotTvList,
                    deviceType = 2
                )
                activity?.finish()
            }
        } else {
            // 已解锁，直接跳转

            NewChooseChannelFragment.start(
                ctx = this,
                adList = LocalChannelList.tvList,
                hotAdList = LocalChannelList.hotTvList,
                deviceType = 2
            )
            activity?.finish()
        }
    }
    /**
     * Callers must supply title and decTxt, because both are asserted non-null when the dialog
     * binds. The dialog spans the full window width, is not dimmed and cannot be dismissed by back
     * or outside touch.
     */
    fun showRewardDialog(host: Fragment, title: String? = null, decTxt: String? = null, btnTxt: String? = null, deviceType: Int) {
        bindDialog<DialogRewardBinding> {
            windowWidthDp = 1.0f
            backgroundDimAmount = 0f
            cancelable = false
            canceledOnTouchOutside = false
            layoutId = R.layout.dialog_reward
            // A 3000 ms timer ticks every 1000 ms, so the reward label reads btnTxt followed by
            // "(3S)", then "(2S)" and so on, as whole seconds from integer division.
            onBind = { binding, dialog ->
                binding.tvTitle.text = title!!
                binding.tvDescription.text = decTxt!!
                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        binding.tvReward.text =
                            btnTxt + "(" + millisUntilFinished / 1000 + "S" + ")"
                    }

                    /**
                     * The close and reward click handlers are attached only here, after the
                     * countdown ends, and a reward request also starts at this moment.
                     */
                    override fun onFinish() {
                        requestRewardAd(deviceType)
                        // 关闭按钮
                        binding.setOnClickClose {
                            dialog?.dismiss()
                        }
                        // 领取激励
                        binding.setOnClickReward {
                            requestRewardAd(deviceType)
                            dialog?.dismiss()
                        }
                    }
                }.start()
            }
        }.show(host)
    }
    fun onDeviceTypeSelected(deviceType: Int) {

    }
    // 正常广告的 loader
    private var adLoader: NativeAdLoader? = null

    // Banner的广告位ID
    private val bannerAdUnitId = "YOUR_BANNER_PLACEMENT_ID"


    /**
     * Returns early if the fragment is detached, since requireActivity and requireContext would
     * throw.
     */
    fun loadBannerAd() {
        if (activity == null) return
        if (AdConfig.isEnabled("home_banner_ad")) {
            // The loader is created once and reused on later calls.
            if (adLoader == null) {
                adLoader = NativeAdLoader(requireActivity())
            }

            // Makes the ad 50 dp narrower than the screen: a 1080 px wide screen at density 3
            // gives 1080 - 150 = 930 px.
            val width: Int = ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dp2px(requireContext(), 50)
            adLoader!!.load(
                bannerAdUnitId,
                mViewBinding.adContainer,
                width,
                null,
                null,
                object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {

                        // Waits 500 ms after the load before revealing adFrame. On failure the
                        // frame's visibility is left unchanged.
                        launch {
                            delay(500L)
                            mViewBinding.adFrame.visibility = View.VISIBLE
                        }
                    }

                    override fun onNativeAdLoadFail(adError: AdError?) {

                    }

                }
            )
        }
    }
    /**
     * Set by onReward and read then cleared by onRewardedVideoAdClosed, so a close without a
     * reward never unlocks anything.
     */
    private var rewardGranted = false
    /**
     * Created once with the "加载中..." text and reused for every reward request.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * rewardType takes the same device codes as deviceType. A new RewardVideoLoader is built on
     * every call.
     */
    private fun requestRewardAd(rewardType: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.newInstance("加载中...")
        }

        // Shown with a margin of 55 on the parent fragment manager. Every later callback dismisses
        // it with state loss allowed, so it can close even after state is saved.
        progressDialog?.setMargin(55)?.show(parentFragmentManager)
        val rewardLoader = RewardVideoLoader(
            requireActivity(),
            this,
            object : RewardAdListener() {
                override fun onReward(adInfo: ATAdInfo?) {
                    super.onReward(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    rewardGranted = true
                }
                // Unlocks the device and navigates only if a reward was granted earlier in this ad
                // session. Any code outside 1 to 4 matches no branch and does nothing.
                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()

                    if (rewardGranted) {
                        when (rewardType) {
                            1 -> {
                                MyVestApplication.unlock.unlockAir(true)
                                NewChooseChannelFragment.start(this@NewHomeFragment, LocalChannelList.airList, LocalChannelList.hotAirList,1)
                                activity?.finish()
                            }
                            2 -> {
                                MyVestApplication.unlock.unlockSecondTv(true)
                                NewChooseChannelFragment.start(this@NewHomeFragment, LocalChannelList.tvList, LocalChannelList.hotTvList,2)
                                activity?.finish()
                            }
                            3 -> {
                                MyVestApplication.unlock.unlockTv(true)
                                NewChooseChannelFragment.start(this@NewHomeFragment, LocalChannelList.tvList, LocalChannelList.hotTvList,3)
                                activity?.finish()
                            }
                            4 -> {
                                MyVestApplication.unlock.unlockFan(true)
                                NewChooseChannelFragment.start(this@NewHomeFragment, LocalChannelList.fanList, LocalChannelList.hotFanList,4)
                                activity?.finish()
                            }
                        }
                    }
                    // Resets the flag on every close, rewarded or not, so one reward cannot carry
                    // over to the next request.
                    rewardGranted = false // 用完重置一下
                }

                // Hides the loading dialog once playback begins.
                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdPlayStart(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                }

            }
        )

        // Both load outcomes dismiss the progress dialog and show a short toast, a wait notice on
        // failure and a success notice on load.
        rewardLoader.load(
            "YOUR_REWARD_PLACEMENT_ID",
            object : ATRewardVideoAutoLoadListener {
                override fun onRewardVideoAutoLoadFail(unitId: String, adError: AdError) {
                    progressDialog?.dismissAllowingStateLoss()
                    Toast.makeText(activity, "加载有点慢，请稍后...", Toast.LENGTH_SHORT).show()
                }

                override fun onRewardVideoAutoLoaded(unitId: String) {
                    progressDialog?.dismissAllowingStateLoss()
                    Toast.makeText(activity, "视频加载成功", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    companion object {
        /**
         * 使用 IntentBuilder 启动本页面
         */
        fun start(any: Any) {
            // Forwards the caller object to IntentBuilder, which starts this fragment.
            IntentBuilder.with(any)
                .startFragment(NewHomeFragment::class.java)
        }
    }

}
