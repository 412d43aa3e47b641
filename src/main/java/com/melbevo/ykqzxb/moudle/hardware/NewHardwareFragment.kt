/*
 * Hardware page that shows a native banner ad and gates an external purchase link behind a reward
 * video for non-VIP users. After onActivityCreated binds the fragment as the layout's page,
 * loadHomeBannerAd fills adContainer and reveals adFrame once loading succeeds. showRewardOptions
 * picks a path: VIP users, or any user when reward ads are disabled, get the browser confirm
 * dialog directly. Everyone else sees a countdown dialog whose reward button calls
 * loadRewardVideo. The rewardGranted flag, shared between the reward callbacks, decides whether
 * closing the video grants VIP.
 */
package com.melbevo.ykqzxb.moudle.hardware

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.view.isVisible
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
import com.melbevo.ykqzxb.databinding.DialogRewardBinding
import com.melbevo.ykqzxb.databinding.FragmentNewHardwareBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.dialog.ProgressDialog
import com.melbevo.ykqzxb.util.DialogHelper
import com.rainy.dialog.bindDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.ahzy.topon.module.nativead.NativeAdLoader
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melbevo.ykqzxb.util.ScreenUtils
import com.melbevo.ykqzxb.util.StatusBarUtil

class NewHardwareFragment : MYBaseFragment<FragmentNewHardwareBinding, NewHardwareViewModel>() {

    /**
     * Koin supplies this instance, and the viewModel override below hands the same object to the
     * base class.
     */
    private val hardwareViewModel by viewModel<NewHardwareViewModel>()

    override fun isSupportImmersive(): Boolean {
        return true
    }

    override val viewModel: NewHardwareViewModel get() {
        return hardwareViewModel
    }

    fun onRetryClick() {
        reload()
    }

    /**
     * Created on the first banner load and reused by later calls, so a repeat call never builds a
     * second loader.
     */
    var nativeAdLoader: NativeAdLoader? = null
    /**
     * One instance is kept and reused for every reward load. Whichever reward or auto-load
     * callback fires first dismisses it.
     */
    var progressDialog: ProgressDialog? = null

    fun loadHomeBannerAd() {

        // requireActivity and requireContext below throw when the fragment is detached, so the
        // method returns early instead.
        if (activity == null) {
            return
        }

        if (AdConfig.isEnabled("home_banner_ad")) {
            if (nativeAdLoader == null) {
                nativeAdLoader = NativeAdLoader(this.requireActivity())
            }
            // Ad width in pixels is the screen width less a 50dp margin. For example, if dp2px
            // turns 50dp into 150px, a 1080px screen yields 930px.
            val screenWidth =
                ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dp2px(requireContext(), 50)
            nativeAdLoader!!.load(
                "YOUR_BANNER_PLACEMENT_ID",
                mViewBinding.adContainer,
                screenWidth,
                null,
                null,
                object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {
                        // Waits 500ms in a coroutine before showing the frame that holds the
                        // loaded ad.
                        launch {
                            delay(500L)
                            mViewBinding.adFrame.isVisible = true
                        }
                    }

                    // Failure is ignored, so adFrame keeps its previous visibility.
                    override fun onNativeAdLoadFail(adError: AdError?) {
                    }
                }
            )
        }
    }

    /**
     * Set only by onReward and cleared on every close, so a close grants VIP only when the reward
     * fired during that same playback.
     */
    var rewardGranted = false

    private fun loadRewardVideo(deviceType: Int) {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.newInstance("加载中...")
        }

        // show dialog
        progressDialog?.setMargin(55)?.show(parentFragmentManager)

        // A new loader is built on each call. The first listener tracks playback, and the second
        // reports whether auto-loading the placement succeeded.
        RewardVideoLoader(
            this.requireActivity(),
            this@NewHardwareFragment,
            object : RewardAdListener() {
                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdPlayStart(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                }

                override fun onReward(adInfo: ATAdInfo?) {
                    super.onReward(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    rewardGranted = true
                }

                // Closing early leaves rewardGranted false, so nothing happens beyond dismissing
                // the progress dialog.
                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    // showRewardOptions always passes deviceType 1, so a granted reward marks the
                    // session VIP and offers the browser link. Later calls to showRewardOptions
                    // then skip the ad entirely.
                    if (rewardGranted && deviceType == 1) {
                        MyVestApplication.session.setVip(true)
                        DialogHelper.showConfirmDialog(
                            requireActivity(),
                            content = "即将跳转外部浏览器购买，是否跳转？",
                            confirmText = "前往",
                            cancelText = "取消",
                            onCancel = {},
                            onConfirm = {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("https://store.example/infrared-device") // 要跳转到的网页
                                startActivity(intent)
                            }
                        )
                    }
                    // Reset after every close so a reward cannot carry over to the next video.
                    rewardGranted = false
                }
            }).load(
            "YOUR_REWARD_PLACEMENT_ID",
            object : ATRewardVideoAutoLoadListener {
                // Both auto-load outcomes dismiss the progress dialog and only differ in the toast
                // shown.
                override fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError) {
                    progressDialog?.dismissAllowingStateLoss()
                    Toast.makeText(activity, "加载有点慢，请稍后...", Toast.LENGTH_SHORT).show()
                }

                override fun onRewardVideoAutoLoaded(placementId: String) {
                    progressDialog?.dismissAllowingStateLoss()
                    Toast.makeText(activity, "视频加载成功", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setLightMode(activity)
        StatusBarUtil.setTransparent(activity)

        // Setting lifecycleOwner lets LiveData-backed bindings update. Setting page lets the
        // layout call this fragment's public methods.
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this

        loadHomeBannerAd()

    }

    override fun isLazyLoadEnabled(): Boolean {
        return false
    }

    companion object {
        /**
         * Accepts any host object that IntentBuilder.with can start a fragment from.
         */
        fun start(any: Any) {
            IntentBuilder.with(any).startFragment(NewHardwareFragment::class.java)
        }
    }

    /**
     * Three outcomes: VIP, or reward ads disabled, goes straight to the browser confirm dialog.
     * Any other user goes through the reward dialog first.
     */
    fun showRewardOptions() {

        if (MyVestApplication.session.isVip()) {
            DialogHelper.showConfirmDialog(
                requireActivity(),
                content = "即将跳转外部浏览器购买，是否跳转？",
                confirmText = "前往",
                cancelText = "取消",
                onCancel = {},
                onConfirm = {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://store.example/infrared-device") // 要跳转到的网页
                    startActivity(intent)
                }
            )
        } else {
            if (AdConfig.isEnabled("reward_ad")) {
                showRewardDialog(
                    host = this@NewHardwareFragment,
                    title = "观看视频，获取红外设备",
                    decTxt = "需观看15-40秒视频广告方可获取红外设备，中途退出无法获取。",
                    btnTxt = "立即获取",
                    deviceType = 1
                )
            } else {
                DialogHelper.showConfirmDialog(
                    requireActivity(),
                    content = "即将跳转外部浏览器购买，是否跳转？",
                    confirmText = "前往",
                    cancelText = "取消",
                    onCancel = {},
                    onConfirm = {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://store.example/infrared-device") // 要跳转到的网页
                        startActivity(intent)
                    }
                )
            }
        }
    }

    fun showRewardDialog(
        host: Fragment,
        title: String? = null,
        decTxt: String? = null,
        btnTxt: String? = null,
        deviceType: Int
    ) {
        // Back presses and outside touches are disabled, so the dialog can only close through the
        // close or reward actions. Those actions are wired only once the countdown ends.
        bindDialog<DialogRewardBinding> {
            windowWidthDp = 1F
            windowHeightDp = 0F
            cancelable = false
            canceledOnTouchOutside = false
            layoutId = R.layout.dialog_reward

            // title and decTxt are force-unwrapped, so a caller passing null for either crashes
            // here, despite the null defaults.
            onBind = { binding, dialog ->
                binding.tvTitle.text = title!!
                binding.tvDescription.text = decTxt!!
                // 启动计时 3秒后加载按钮可点击
                object : CountDownTimer(3000, 1000) {
                    /**
                     * Integer division of the remaining time gives whole seconds. For example,
                     * 2999ms shows as "(2S)".
                     */
                    override fun onTick(millisUntilFinished: Long) {
                        binding.tvReward.text = "$btnTxt(${millisUntilFinished / 1000}S)"
                    }

                    /**
                     * The close and reward handlers are attached only now, three seconds after
                     * binding.
                     */
                    override fun onFinish() {
                        binding.setOnClickClose {
                            dialog?.dismiss()
                        }
                        binding.setOnClickReward {
                            // The video load starts before this dialog is dismissed. The progress
                            // dialog then takes over until an ad callback fires.
                            loadRewardVideo(deviceType)
                            dialog?.dismiss()
                        }
                    }
                }.start()
            }
        }.show(host)
    }
}
