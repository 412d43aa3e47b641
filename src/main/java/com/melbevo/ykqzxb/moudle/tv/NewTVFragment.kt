/*
 * Drives a TV or box remote-control screen: power and switch taps vibrate, play a sound and count
 * the click in the view model, then either send the user to hardware setup or toggle the power
 * state held in observable view-model fields. The first power toggle goes through a choice dialog
 * and also writes a history record to the local database. An observer on the view model's click
 * count paces the ads, showing an interstitial on multiples of three and a countdown reward dialog
 * on the fourth click, which leads into a rewarded video. Application-wide flags on
 * MyVestApplication remember whether the interstitial has loaded and whether the reward was
 * earned, so both survive recreation of this fragment.
 */
package com.melbevo.ykqzxb.moudle.tv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.module.interstitial.InterstitialAdHelper
import com.ahzy.topon.module.reward.RewardAdListener
import com.ahzy.topon.module.reward.RewardVideoLoader
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.databinding.DialogRewardBinding
import com.melbevo.ykqzxb.databinding.FragmentNewTvBinding
import com.melbevo.ykqzxb.db.HistoryDataBase
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.dialog.ProgressDialog
import com.melbevo.ykqzxb.moudle.hardware.NewHardwareFragment
import com.melbevo.ykqzxb.util.AppStateManager
import com.melbevo.ykqzxb.util.DeviceChecker
import com.melbevo.ykqzxb.util.DialogHelper
import com.rainy.dialog.bindDialog
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.util.StatusBarUtil
import com.melbevo.ykqzxb.util.ToastUtil

class NewTVFragment : MYBaseFragment<FragmentNewTvBinding, NewTVViewModel>() {
    private var interstitialAd: InterstitialAdHelper? = null
    /**
     * Set true only by onReward and read then cleared in onRewardedVideoAdClosed, so a close
     * without a completed video never unlocks anything.
     */
    private var rewarded = false
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept so onDestroy can cancel the countdown; each new reward dialog overwrites the reference.
     */
    private var rewardTimer: CountDownTimer? = null
    /**
     * Resolved lazily through Koin on first access, with the fragment's arguments passed as the
     * constructor parameter.
     */
    override val viewModel by viewModel<NewTVViewModel> { parametersOf(arguments) }

    fun refresh() {
        reload()
    }

    fun onPowerToggle() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        viewModel.onKeyClick()

        // Hardware setup takes priority: while it is needed, no power state changes at all.
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
        } else {
            if (viewModel.isFirstUse.get() == true) {
                DialogHelper.showChoiceDialog(requireActivity(), {
                    // The first callback only counts an extra try; isFirstUse stays true, so the
                    // next tap shows this dialog again.
                    viewModel.tryCount.set(viewModel.tryCount.get()!! + 1)
                }, {
                    // Clearing isFirstUse here means later taps take the plain toggle branch below
                    // and write no history.
                    viewModel.isFirstUse.set(false)
                    // isPowerOff true means the device is off, so switching it turns it on
                    if (viewModel.isPowerOff.get() == true) {
                        viewModel.isPowerOff.set(false)
                        ToastUtil.show(this, "已开启")
                    } else {
                        viewModel.isPowerOff.set(true)
                        ToastUtil.show(this, "已关闭")
                    }

                    viewModel.execute {
                        val dao = HistoryDataBase.database.historyDao()
                        // The record type is chosen by whether the machine name contains the TV
                        // characters: a name with them stores icon "home_tv" with channel 2, any
                        // other name stores "home_box" with channel 3.
                        if (viewModel.machineName.toString().contains("电视")) {
                            dao.insert(
                                HistoryEntity(
                                    machineIcon = "home_tv",
                                    machineName = viewModel.machineName,
                                    channelNum = 2
                                )
                            )
                        } else {
                            dao.insert(
                                HistoryEntity(
                                    machineIcon = "home_box",
                                    machineName = viewModel.machineName,
                                    channelNum = 3
                                )
                            )
                        }
                        // The block's result is the DAO itself, and the success and error handlers
                        // are empty, so a failed insert leaves the toggled power state unchanged.
                        dao
                    }.onSuccess {
                    }.onError {
                    }
                })
            } else {
                // After first use the state flips directly: true becomes false with an "on" toast,
                // false becomes true with an "off" toast.
                if (viewModel.isPowerOff.get() == true) {
                    viewModel.isPowerOff.set(false)
                    ToastUtil.show(this, "已开启")
                } else {
                    viewModel.isPowerOff.set(true)
                    ToastUtil.show(this, "已关闭")
                }

            }
        }
    }

    fun onSwitchClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        viewModel.onKeyClick()

        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
        } else {
            // When the power is on, this method does nothing beyond the feedback and click count
            // above.
            if (viewModel.isPowerOff.get() == true) {
                ToastUtil.show(this, "请先打开电源")
            }
        }
    }
    /**
     * 弹出激励视频dialog提示框
     */
    fun showRewardDialog(host: Fragment, title: String? = null, decTxt: String? = null,btnTxt: String? = null, deviceType:Int) {
        // Precondition: title and decTxt must be non-null, since onBind forces them with !!; host
        // is the fragment the dialog is shown on, and deviceType is passed through to
        // showRewardVideo.
        bindDialog<DialogRewardBinding> {
            windowWidthDp = 1f
            backgroundDimAmount = 0f
            canceledOnTouchOutside = false
            cancelable = false

            layoutId = R.layout.dialog_reward
            onBind = { vb, dialog ->
                vb.ivC.visibility = View.GONE
                vb.tvTitle.text = title!!
                vb.tvDescription.text = decTxt!!
                rewardTimer =
                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division floors the seconds, e.g. 2999 ms left shows the button
                        // text followed by "(2S)".
                        vb.tvReward.text = "$btnTxt" + "(" + millisUntilFinished / 1000 + "S)"
                    }
                    /**
                     * The close and reward buttons are wired only here, so taps during the
                     * countdown do nothing.
                     */
                    override fun onFinish() {
                        vb.setOnClickClose {
                            dialog?.dismiss()
                        }
                        vb.setOnClickReward {
                            // The video is requested before the dialog closes, and the progress
                            // dialog it opens uses parentFragmentManager, not this dialog.
                            showRewardVideo(deviceType)
                            dialog?.dismiss()
                        }
                    }
                }.start()
            }

        }.show(host)
    }
    private fun checkHardwareConnection() {
        // Runs once per view creation and prompts only when hardware is needed and the device has
        // not yet been used.
        if (DeviceChecker.needsHardware() && viewModel.isFirstUse.get() == true) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
        }
    }
    private fun showInterstitialAd() {
        if (AdConfig.isEnabled("interstitial_ad")) {
            // The helper is created once and reused for every later interstitial on this fragment.
            if (interstitialAd == null) {
                interstitialAd = InterstitialAdHelper(requireActivity(), this, null)
            }
            interstitialAd!!.show(
                "YOUR_INTERSTITIAL_PLACEMENT_ID",
                requireActivity().window.decorView.width * 8 / 10,
                object : ATInterstitialAutoLoadListener {
                    override fun onInterstitialAutoLoaded(placementId: String?) {
                        // This flag makes onActivityCreated skip the opening interstitial on later
                        // visits; click-driven interstitials still run.
                        MyVestApplication.setInterstitialLoaded(true)
                    }

                    override fun onInterstitialAutoLoadFail(placementId: String?, adError: AdError?) {
                    }
                })
        }
    }

    private fun showRewardVideo(type: Int) {
        // The progress dialog instance is reused across calls; every ad callback below dismisses
        // it with state loss allowed.
        if (progressDialog == null) progressDialog = ProgressDialog.newInstance("加载中...")
        progressDialog?.setMargin(55)?.show(parentFragmentManager)
        val rewardVideoLoader = RewardVideoLoader(requireActivity(), this,
            object : RewardAdListener() {
                //激励视频播放结束 且播放完成
                override fun onReward(adInfo: ATAdInfo?) {
                    super.onReward(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    rewarded = true
                }

                //激励视频播放是否关闭
                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    // Only type 1 with a completed video unlocks the reward and offers to open an
                    // external browser; other types just close.
                    if (rewarded && type == 1) {
                        // Once set, the click-count observer no longer shows the reward dialog on
                        // the fourth click.
                        MyVestApplication.setRewardUnlocked(true)
                        DialogHelper.showConfirmDialog(requireActivity(),
                            "即将跳转外部浏览器购买，是否跳转？",
                            "前往", "取消", onCancel = {}) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("https://shop.example/item")
                            startActivity(intent)
                        }
                    }
                    // Reset on every close, so each new video must earn the reward again.
                    rewarded = false
                }

                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdPlayStart(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                }

            })
        // A new loader is built on each call; load success and failure only dismiss the progress
        // dialog and show a short toast.
        rewardVideoLoader.load("YOUR_REWARD_PLACEMENT_ID", object : ATRewardVideoAutoLoadListener {
            override fun onRewardVideoAutoLoaded(placementId: String) {
                progressDialog?.dismissAllowingStateLoss()
                Toast.makeText(activity, "视频加载成功", Toast.LENGTH_SHORT).show()
            }

            override fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError) {
                progressDialog?.dismissAllowingStateLoss()
                Toast.makeText(activity, "加载有点慢，请稍后...", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun isLazyLoadEnabled(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity)
        // Binding needs a lifecycle owner to refresh from observable view-model data; page exposes
        // this fragment to the layout.
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel
        if (!MyVestApplication.isInterstitialLoaded()) {
            showInterstitialAd()
        }
        checkHardwareConnection()
        // every third click shows an interstitial, the fourth offers the reward dialog
        viewModel.clickCount.observe(
            viewLifecycleOwner
        ) { count : Int ->
            when{
                // Checked before the reward case, so a count matching both would show only the
                // interstitial; for 4 it does not match, and counts 3, 6, 9 show interstitials.
                count>0 && count % 3 == 0 ->showInterstitialAd()
                count == 4 && !MyVestApplication.isRewardUnlocked() && AdConfig.isEnabled("reward_ad") ->
                    showRewardDialog(this,"检测遥控器断联","需观看15-40秒视频广告进行解锁遥控器智能重联功能，中途退出无法解锁。","立即观看",1)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so onFinish does not wire buttons after the fragment is gone.
        rewardTimer?.cancel()
        AppStateManager.release()
    }

    override fun isSupportImmersive(): Boolean {
        return true
    }

    companion object {
        fun start(
            any: Any, channelName: String? = null, isShow: Boolean? = null
        ) {
            // Extras are added under the keys "intent_channel_name" and "intent_dialog_show" and
            // the fragment is started through IntentBuilder from whatever host object is given.
            IntentBuilder.with(any)
                .putExtra("intent_channel_name", channelName)
                .putExtra("intent_dialog_show", isShow)
                .startFragment(NewTVFragment::class.java)
        }
    }
}
