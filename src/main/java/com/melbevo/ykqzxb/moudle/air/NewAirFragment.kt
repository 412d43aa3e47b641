/*
 * A remote-control style air-conditioner screen whose buttons change power, switch, level,
 * counter, speed, mode and temperature values held in NewAirViewModel, which the layout reads
 * through data binding. Each button first vibrates, plays a sound and bumps the view model's click
 * count, then either opens the hardware dialog when DeviceChecker asks for it, refuses with a
 * toast while the power is off, or edits the value. The click count is observed to show an
 * interstitial ad every third tap and, on the fourth tap, a countdown dialog that leads to a
 * rewarded video. A rewarded, closed video for device type 1 sets a global unlock flag and offers
 * to open an external browser.
 */
package com.melbevo.ykqzxb.moudle.air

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
import com.melbevo.ykqzxb.databinding.FragmentNewAirBinding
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

/**
 * Power is modelled as powerOff, so most buttons act only when powerOff reads false; a null value
 * is treated the same as on being off.
 */
class NewAirFragment :
    MYBaseFragment<FragmentNewAirBinding, NewAirViewModel>() {


    companion object {
        /**
         * Both extras are put even when null; the view model is later built from this fragment's
         * arguments.
         */
        fun start(any: Any, channelName: String? = null, isShow: Boolean? = null) {
            IntentBuilder.with(any)
                .putExtra("intent_channel_name", channelName)
                .putExtra("intent_dialog_show", isShow)
                .startFragment(NewAirFragment::class.java)
        }
    }

    /**
     * The Koin factory receives the fragment's arguments, so the view model sees whatever start()
     * put into the launch extras.
     */
    private val mViewModel by viewModel<NewAirViewModel> { parametersOf(arguments) }

    override fun isSupportImmersive(): Boolean {
        return true
    }

    /**
     * Returning false tells the base fragment this page needs no loading state.
     */
    override fun needsLoadingState(): Boolean {
        return false
    }

    override val viewModel: NewAirViewModel get() {
        return mViewModel
    }

    /**
     * Chooses one of three paths: hardware dialog, the first-use choice dialog while needConfirm
     * is true, or a direct power flip.
     */
    fun onToggleClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()

        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.needConfirm.get() == true) {
            // The remote option only increments reserveCount and leaves needConfirm set, so the
            // choice dialog appears again on the next tap.
            DialogHelper.showChoiceDialog(
                requireActivity(),
                onRemoteReserve = { mViewModel.reserveCount.set(mViewModel.reserveCount.get()!! + 1) },
                onLocalSwitch = {
                    if (mViewModel.powerOff.get() == true) {
                        mViewModel.powerOff.set(false)
                        ToastUtil.show(this, "已开启")
                    } else {
                        mViewModel.powerOff.set(true)
                        ToastUtil.show(this, "已关闭")
                    }
                    mViewModel.needConfirm.set(false)
                    mViewModel.execute {
                        // The local option writes one history row with channel 1 in a background
                        // task; its error and success handlers are empty, so the outcome does not
                        // change the screen.
                        HistoryDataBase.database.historyDao().apply {
                            insert(
                                HistoryEntity(
                                    machineIcon = "home_air",
                                    machineName = mViewModel.deviceName,
                                    channelNum = 1
                                )
                            )
                        }
                    }.onError { }.onSuccess { }
                })
        } else {
            // Reached once needConfirm is false, usually after the local option was picked; the
            // power is flipped with no history entry.
            if (mViewModel.powerOff.get() == true) {
                mViewModel.powerOff.set(false)
                ToastUtil.show(this, "已开启")
            } else {
                mViewModel.powerOff.set(true)
                ToastUtil.show(this, "已关闭")
            }
        }

    }

    /**
     * finishPage comes from the base fragment.
     */
    fun onBackClick() {
        finishPage()
    }

    fun onUnlockToggleClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()

        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            // switchState is flipped only while the power is on; it has no other guard or limit.
            if (mViewModel.switchState.get() == true) {
                mViewModel.switchState.set(false)
            } else {
                mViewModel.switchState.set(true)
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }


    fun onLevelUpClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            // level, counter, speed and mode grow by one per tap with no upper bound; a null value
            // stays null through the safe call.
            mViewModel.level.set(mViewModel.level.get()?.plus(1))
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    fun onCounterUpClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            mViewModel.counter.set(mViewModel.counter.get()?.plus(1))
        } else {
            ToastUtil.show(this, "请先打开电源")
        }

    }

    fun onSpeedUpClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            mViewModel.speed.set(mViewModel.speed.get()?.plus(1))
        } else {
            ToastUtil.show(this, "请先打开电源")
        }

    }

    fun onIncreaseClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            // mode is read modulo 5 by the temperature buttons, so it cycles through five states;
            // for example mode 7 acts like mode 2.
            mViewModel.mode.set(mViewModel.mode.get()?.plus(1))
        } else {
            ToastUtil.show(this, "请先打开电源")
        }

    }


    fun onTemperatureUpClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            // Modes whose remainder by 5 is 3 or 4 lock the temperature; for example mode 8 gives
            // 8 % 5 = 3 and only shows a toast.
            if (mViewModel.mode.get()!! % 5 == 3 || mViewModel.mode.get()!! % 5 == 4) {
                ToastUtil.show(this, "当前模式不支持调节温度")
            } else {
                mViewModel.temperature.set(mViewModel.temperature.get()?.plus(1))
                // Caps the value at 30 after the increment, so 30 plus one becomes 31 and is set
                // back to 30.
                if (mViewModel.temperature.get()!! > 30) {
                    mViewModel.temperature.set(30)
                }
                // temperatureText is kept as a separate string copy of temperature and must be
                // refreshed after every change.
                mViewModel.temperatureText.set("${mViewModel.temperature.get()}")
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }
    }

    fun onTemperatureDownClick() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        mViewModel.countClick()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        } else if (mViewModel.powerOff.get() == false) {
            if (mViewModel.mode.get()!! % 5 == 3 || mViewModel.mode.get()!! % 5 == 4) {
                ToastUtil.show(this, "当前模式不支持调节温度")
            } else {
                // Mirrors the up button with a floor of 16, so 16 minus one becomes 15 and is set
                // back to 16.
                mViewModel.temperature.set(mViewModel.temperature.get()?.minus(1))
                if (mViewModel.temperature.get()!! < 16) {
                    mViewModel.temperature.set(16)
                }
                mViewModel.temperatureText.set("${mViewModel.temperature.get()}")
            }
        } else {
            ToastUtil.show(this, "请先打开电源")
        }

    }


    /**
     * Shows a dialog that cannot be cancelled and whose buttons stay inert for three seconds;
     * title and decTxt are required despite their nullable types.
     */
    fun showRewardDialog(
        host: Fragment,
        title: String? = null,
        decTxt: String? = null,
        btnTxt: String? = null,
        deviceType: Int
    ) {
        bindDialog<DialogRewardBinding> {
            // A width of 1f and a height of 0f are handed to bindDialog, which decides how they
            // size the window.
            windowWidthDp = 1f
            windowHeightDp = 0f
            canceledOnTouchOutside = false
            cancelable = false
            layoutId = R.layout.dialog_reward
            onBind = { binding, dialog ->
                binding.ivC.visibility = View.GONE
                binding.tvTitle.text = title!!
                binding.tvDescription.text = decTxt!!
                rewardTimer =
                object : CountDownTimer(3000, 1000) {
                    // Shows whole seconds left by integer division, so 2400 ms left displays as 2S
                    // after the button text.
                    override fun onTick(millisUntilFinished: Long) {
                        binding.tvReward.text = "$btnTxt(${millisUntilFinished / 1000}S)"
                    }

                    /**
                     * The video waits for the reward tap after the countdown. The close and reward
                     * handlers are attached only now, so taps during the countdown do nothing.
                     */
                    override fun onFinish() {
                        binding.setOnClickClose {
                            dialog?.dismiss()
                        }
                        binding.setOnClickReward {
                            showRewardVideo(deviceType)
                            dialog?.dismiss()
                        }
                    }
                }.start()
            }
        }.show(host)
    }

    /**
     * 硬件模式下需要确认时，弹出跳转硬件页面的提示
     */
    fun showHardwareDialogIfNeeded() {
        if (DeviceChecker.needsHardware() && mViewModel.needConfirm.get() == true) {
            DialogHelper.showHardwareDialog(requireActivity()) { NewHardwareFragment.start(this) }
        }
    }

    /**
     * Created on first use and then reused for every later interstitial on this page.
     */
    private var interstitialAd: InterstitialAdHelper? = null

    /**
     * 显示插屏广告
     */
    private fun showInterstitialAd() {

        // Nothing is created or shown when the remote ad config disables the interstitial slot.
        if (!AdConfig.isEnabled("interstitial_ad")) {
            return // 没有广告，直接返回
        }
        if (interstitialAd == null) {
            interstitialAd = InterstitialAdHelper(requireActivity(), this, null)
        }
        // The ad width is 80% of the window width, multiplied before dividing; a 1080 px wide
        // window gives 864 px.
        interstitialAd!!.show(
            "b1fh6b8hbvkn9i",
            requireActivity().window.decorView.width * 8 / 10,
            object : ATInterstitialAutoLoadListener {
                override fun onInterstitialAutoLoadFail(placementId: String?, adError: AdError?) {
                }

                override fun onInterstitialAutoLoaded(placementId: String?) {
                    // Marks the interstitial as loaded app-wide, so onActivityCreated skips the
                    // opening interstitial while the flag stays set.
                    MyVestApplication.setInterstitialLoaded(true)
                }

            })
    }

    // 存储加载进度条的dialog
    private var progressDialog: ProgressDialog? = null
    /**
     * Set when the reward dialog binds and cancelled in onDestroy, so the timer stops ticking when
     * the fragment is destroyed.
     */
    private var rewardTimer: CountDownTimer? = null

    /**
     * Set by onReward and read when the video closes, since the reward callback and the close
     * callback arrive separately.
     */
    private var rewarded = false


    /**
     * The progress dialog is built once and reused; it is dismissed on reward, close, play start,
     * load success and load failure, whichever comes first.
     */
    private fun showRewardVideo(deviceType: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.newInstance("加载中...")
        }

        progressDialog?.setMargin(55)?.show(parentFragmentManager)
        RewardVideoLoader(requireActivity(), this, object : RewardAdListener() {

            // Records the reward only; the unlock and browser prompt wait until the video is
            // closed.
            override fun onReward(adInfo: ATAdInfo?) {
                super.onReward(adInfo)
                progressDialog?.dismissAllowingStateLoss()
                rewarded = true
            }

            // Acts only if a reward was granted for this video and the dialog came from device
            // type 1.
            override fun onRewardedVideoAdClosed(entity: ATAdInfo?) {
                super.onRewardedVideoAdClosed(entity)
                progressDialog?.dismissAllowingStateLoss()

                // Stores the unlock flag app-wide, which stops the click-count observer from
                // showing the reward dialog again.
                if (rewarded && deviceType == 1) {
                    MyVestApplication.setRewardUnlocked(true)
                    DialogHelper.showConfirmDialog(requireActivity(), "即将跳转外部浏览器购买，是否跳转？",
                        "前往",
                        "取消",
                        {},
                        {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setData(Uri.parse("https://shop.example/item"))
                            startActivity(intent)
                        })
                }

                // 重置标志
                rewarded = false
            }

            override fun onRewardedVideoAdPlayStart(entity: ATAdInfo?) {
                super.onRewardedVideoAdPlayStart(entity)
                progressDialog?.dismissAllowingStateLoss()
            }
        }).load(
            "b1fh6b8hbvkqai", object : ATRewardVideoAutoLoadListener {
                // Load success and failure both close the spinner and differ only in their toast.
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


    /**
     * Binds the layout to this page and its view model before ads or dialogs are shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        // Setting the lifecycle owner lets bound observable values refresh the views, and page
        // exposes the click handlers to the layout.
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this
        mViewBinding.viewModel = mViewModel


        // Shows an interstitial on opening only while no interstitial has been reported loaded in
        // this app process.
        if (!MyVestApplication.isInterstitialLoaded()) {
            showInterstitialAd()
        }

        // Runs once when the page opens, so a page that still needs confirmation and hardware
        // prompts straight away.
        showHardwareDialogIfNeeded()


        // The count comes from countClick, called by every control button, but not by the back
        // button.
        mViewModel.clickCount.observe(viewLifecycleOwner) {
            // The multiple-of-3 check runs first: counts 3, 6, 9 show the interstitial, and count
            // 4 alone can open the reward dialog if not yet unlocked and the reward slot is
            // enabled.
            if (it > 0 && it % 3 == 0) {
                showInterstitialAd()
            } else if (it == 4 && !MyVestApplication.isRewardUnlocked()
                && AdConfig.isEnabled("reward_ad")
            ) {
                showRewardDialog(
                    this,
                    "检测遥控器断联",
                    "需观看15-40秒视频广告进行解锁遥控器智能重联功能，中途退出无法解锁。",
                    "立即观看",
                    1
                )
            }
        }

    }

    /**
     * Cancels any running reward countdown and releases the shared vibration and sound state from
     * AppStateManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        rewardTimer?.cancel()
        AppStateManager.release()
    }
}
