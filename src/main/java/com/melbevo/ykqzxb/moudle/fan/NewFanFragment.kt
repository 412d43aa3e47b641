/*
 * Drives a fan remote-control screen whose button handlers change observable view-model state:
 * power, mode kept in 1..3, speed kept in 0..16, and oscillation. Every handler vibrates, plays a
 * sound and bumps the click count. If hardware is needed, it shows the hardware dialog and stops.
 * The observed click count drives ads: an interstitial on every third click, and on the fourth a
 * reward dialog. That dialog's ad can unlock reconnection and offer an external purchase page. The
 * reward countdown is kept in a field so onDestroy can cancel it.
 */
package com.melbevo.ykqzxb.moudle.fan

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
import com.melbevo.ykqzxb.databinding.FragmentNewFanBinding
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

class NewFanFragment : MYBaseFragment<FragmentNewFanBinding, NewFanViewModel>() {

    /**
     * Koin builds the view model with this fragment's arguments as its parameters.
     */
    override val viewModel by viewModel<NewFanViewModel> { parametersOf(arguments) }

    /**
     * Created on the first reward-ad request and reused on later requests.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the reward dialog's countdown so onDestroy can cancel it.
     */
    private var rewardTimer: CountDownTimer? = null
    /**
     * Set in onReward and read in onRewardedVideoAdClosed, so the unlock happens only when the
     * reward callback fired before the ad closed.
     */
    private var rewardGranted = false
    /**
     * Created on the first interstitial request and reused after that.
     */
    private var interstitialAd: InterstitialAdHelper? = null

    override fun isHardwareRequired(): Boolean = true

    override fun isAdEnabled(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity)
        mViewBinding.lifecycleOwner = this
        // Exposes this fragment to the binding as page, next to the view model, so layout
        // expressions can reach the public click handlers.
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel

        // 启动插屏广告
        if (!MyVestApplication.isInterstitialLoaded()) {
            // The application-wide flag is set only by the auto-load callback in
            // showInterstitialAd. After one interstitial has loaded, later openings of this screen
            // skip the opening ad.
            showInterstitialAd()
        }

        // 检查硬件
        checkHardwareOnResume()

        // 点击计数触发广告
        viewModel.clickCount.observe(viewLifecycleOwner) { num ->
            if (num > 0 && num % 3 == 0) {
                // 每 3 次弹插屏
                showInterstitialAd()
            } else if (num == 4 && !MyVestApplication.isRewardUnlocked() && AdConfig.isEnabled("reward_ad")) {
                // Traced counts: 3, 6 and 9 take the first branch. 4 is not a multiple of 3, so
                // only count 4 can open the reward dialog, and only while it is still locked and
                // remote config enables it. deviceType 1 is the value that later allows the
                // unlock.
                showRewardDialog(this, "检测遥控器断联", "需观看15-40秒视频广告进行解锁遥控器智能重联功能，中途退出无法解锁。", "立即观看", 1)
            }
        }
    }

    /**
     * 电源按钮点击逻辑
     */
    fun togglePower() {
        // Feedback and the click count come before the hardware check. Blocked taps still count
        // toward the ad triggers.
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // On hardware demand the dialog offers the hardware page and the tap does nothing else.
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }

        // On first use a choice dialog decides. Its first callback only bumps powerClickCount. Its
        // second clears isFirstUse, toggles power and records a history row. Later taps toggle
        // power directly and record no history.
        if (viewModel.isFirstUse.get() == true) {
            DialogHelper.showChoiceDialog(requireActivity(), {
                viewModel.powerClickCount.set(viewModel.powerClickCount.get()!! + 1)
            }, {
                viewModel.isFirstUse.set(false)
                // Only an explicit true counts as off, so a null power state switches to off here.
                if (viewModel.isPowerOff.get() == true) {
                    viewModel.isPowerOff.set(false)
                    ToastUtil.show(this, "已开启")
                } else {
                    viewModel.isPowerOff.set(true)
                    ToastUtil.show(this, "已关闭")
                }
                // 记录历史
                viewModel.execute {
                    // The history row always uses the fixed icon key and channel 4, with the
                    // machine name taken from the view model.
                    HistoryDataBase.database.historyDao().apply {
                        insert(
                            HistoryEntity(
                                machineIcon = "home_fan",
                                machineName = viewModel.machineName,
                                channelNum = 4
                            )
                        )
                    }
                }.onSuccess {
                }.onError {
                }
            })
        } else {
            if (viewModel.isPowerOff.get() == true) {
                viewModel.isPowerOff.set(false)
                ToastUtil.show(this, "已开启")
            } else {
                viewModel.isPowerOff.set(true)
                ToastUtil.show(this, "已关闭")
            }
        }
    }

    /**
     * 增加模式点击逻辑
     */
    fun increaseMode() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // 判断硬件
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }
        // The check is for an explicit false, so a null power state is handled like power off and
        // only shows the toast.
        if (viewModel.isPowerOff.get() == false) {
            // iv1 shows the right-facing image after an increase and the left-facing one after a
            // decrease.
            mViewBinding.iv1.setImageResource(R.drawable.ic_fan_right)
            viewModel.mode.set(viewModel.mode.get()?.plus(1))
            // The mode is incremented first and then clamped, so 3 becomes 4 and is set back to 3.
            if (viewModel.mode.get()!! >= 3) viewModel.mode.set(3)
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    /**
     * 返回按钮点击逻辑
     */
    fun onReturn() {
        finishPage()
    }

    /**
     * 降低风速点击逻辑
     */
    fun decreaseSpeed() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // 判断硬件
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }
        if (viewModel.isPowerOff.get() == false) {
            mViewBinding.iv2.setImageResource(R.drawable.ic_fan_left)
            // A speed of 0 or less is pinned to 0; otherwise it drops by one, for example 5
            // becomes 4.
            if (viewModel.speed.get()!! <= 0) {
                viewModel.speed.set(0)
            } else {
                viewModel.speed.set(viewModel.speed.get()?.minus(1))
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    /**
     * 减少模式点击逻辑
     */
    fun decreaseMode() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // 判断硬件
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }
        if (viewModel.isPowerOff.get() == false) {
            mViewBinding.iv1.setImageResource(R.drawable.ic_fan_left)
            viewModel.mode.set(viewModel.mode.get()?.minus(1))
            // The decrement comes before the clamp, so 1 becomes 0 and is reset to 1.
            if (viewModel.mode.get()!! <= 1) viewModel.mode.set(1)
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    /**
     * 增加风速点击逻辑
     */
    fun increaseSpeed() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // 判断硬件
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }
        if (viewModel.isPowerOff.get() == false) {
            mViewBinding.iv2.setImageResource(R.drawable.ic_fan_right)
            // A speed of 0 or below jumps to 1, for example -2 becomes 1. At 16 or above it is
            // pinned to 16. Otherwise it rises by one, so 15 becomes 16.
            if (viewModel.speed.get()!! <= 0) {
                viewModel.speed.set(1)
            } else if (viewModel.speed.get()!! >= 16) {
                viewModel.speed.set(16)
            } else {
                viewModel.speed.set(viewModel.speed.get()?.plus(1))
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    /**
     * 自摇点击逻辑
     */
    fun toggleOscillate() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        // 点击计数
        viewModel.addClickCount()

        // 判断硬件
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
            return
        }
        if (viewModel.isPowerOff.get() == false) {
            // Only an explicit true turns oscillation off; false or null turns it on.
            if (viewModel.isOscillating.get() == true) {
                viewModel.isOscillating.set(false)
            } else {
                viewModel.isOscillating.set(true)
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    /**
     * 激励视频提示弹窗
     */
    fun showRewardDialog(host: Fragment, title: String? = null, decTxt: String? = null, btnTxt: String? = null, deviceType: Int) {
        // The dialog has no background dim and cannot be dismissed by back or outside taps, so
        // only its own buttons can close it.
        bindDialog<DialogRewardBinding> {
            windowWidthDp = 1f
            backgroundDimAmount = 0f
            cancelable = false
            canceledOnTouchOutside = false
            layoutId = R.layout.dialog_reward
            onBind = { binding, dialog ->
                binding.ivC.visibility = View.GONE
                binding.tvTitle.setText(title!!)
                binding.tvDescription.setText(decTxt!!)
                // The close and reward buttons get their handlers only in onFinish, so for the
                // first 3 s they do nothing. The dialog cannot be cancelled, so it stays up until
                // the countdown ends. Only then does the reward ad start, on the reward button's
                // tap.
                rewardTimer = object : CountDownTimer(3000, 1000) {
                    override fun onFinish() {
                        binding.setOnClickClose {
                            dialog?.dismiss()
                        }
                        binding.setOnClickReward {
                            // deviceType is handed on so the close callback can decide whether to
                            // unlock.
                            showRewardAd(deviceType)
                            dialog?.dismiss()
                        }
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // The integer division drops the remainder, so 2,950 ms left shows as 2S
                        // after the button text.
                        binding.tvReward.setText("$btnTxt(${millisUntilFinished / 1000}S)")
                    }
                }.start()
            }
        }.show(host)
    }

    /**
     * 硬件检测
     */
    fun checkHardwareOnResume() {
        // Called once from onActivityCreated. It prompts only while hardware is needed and the
        // first-use flag is still true.
        if (DeviceChecker.needsHardware() && viewModel.isFirstUse.get() == true) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
        }
    }

    /**
     * 展示插屏广告
     */
    private fun showInterstitialAd() {
        // A remote-config switch disables interstitials entirely.
        if (!AdConfig.isEnabled("interstitial_ad")) return
        if (interstitialAd == null) {
            interstitialAd = InterstitialAdHelper(requireActivity(), this, null)
        }
        // The ad width is 80% of the window's decor view, in integer arithmetic: a width of 1080
        // gives 8640 / 10 = 864.
        interstitialAd?.show("YOUR_INTERSTITIAL_PLACEMENT_ID", requireActivity().window.decorView.width * 8 / 10, object : ATInterstitialAutoLoadListener {
            override fun onInterstitialAutoLoaded(placementId: String?) {
                // Marks the interstitial as loaded app-wide, which suppresses the opening ad in
                // onActivityCreated.
                MyVestApplication.setInterstitialLoaded(true)
            }
            override fun onInterstitialAutoLoadFail(placementId: String?, adError: AdError?) {}
        })
    }

    /**
     * 展示激励广告
     */
    private fun showRewardAd(deviceType: Int) {
        if (progressDialog == null) progressDialog = ProgressDialog.newInstance("加载中...")
        // The loading dialog stays up until load success, load failure, play start, reward or
        // close, and each of these dismisses it.
        progressDialog?.setMargin(55)?.show(parentFragmentManager)

        // A new loader and listener are created on each call, so every reward request gets its own
        // callbacks.
        val rewardAdLoader = RewardVideoLoader(requireActivity(), this,
            object : RewardAdListener() {
                override fun onReward(atAdInfo: ATAdInfo?) {
                    super.onReward(atAdInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    rewardGranted = true
                }

                override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdPlayStart(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                }

                override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                    super.onRewardedVideoAdClosed(adInfo)
                    progressDialog?.dismissAllowingStateLoss()
                    // The unlock needs both a granted reward and device type 1. It then asks
                    // before opening the purchase page in an external browser through ACTION_VIEW.
                    if (rewardGranted && deviceType == 1) {
                        MyVestApplication.setRewardUnlocked(true)
                        DialogHelper.showConfirmDialog(requireActivity(), "即将跳转外部浏览器购买，是否跳转？", "前往", "取消",
                            {}, {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("https://shop.example/remote")
                            startActivity(intent)
                        })
                    }
                    // Reset on every close so a later ad cannot reuse an earlier reward.
                    rewardGranted = false
                }
            })

        // The load callbacks only close the loading dialog and show a short toast for success or
        // failure.
        rewardAdLoader.load("YOUR_REWARD_PLACEMENT_ID", object : ATRewardVideoAutoLoadListener {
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

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending onFinish from attaching button handlers after the fragment is
        // destroyed.
        rewardTimer?.cancel()
        AppStateManager.release()
    }

    companion object {
        /**
         * Opens this fragment through IntentBuilder, passing the optional channel name and dialog
         * flag as extras under fixed keys.
         */
        fun start(any: Any, channelName: String? = null, isShow: Boolean? = null) {
            IntentBuilder.with(any)
                .putExtra("intent_channel_name", channelName)
                .putExtra("intent_dialog_show", isShow)
                .startFragment(NewFanFragment::class.java)
        }
    }
}
