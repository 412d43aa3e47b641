/*
 * Runs the device-pairing screen, where the user confirms whether a chosen device responded. It
 * also records a history entry and then opens the matching remote screen. Device type codes 1 to 4
 * select the air conditioner, TV, set-top box or fan text, history icon and target fragment. The
 * attempt count lives in PairViewModel.pairCount. Each retry from requestPermissionFlow bumps that
 * count, and the observer set up in onActivityCreated turns the new value into an ad, a tip or
 * navigation. The binding receives this fragment as page, so layout expressions can call its
 * public methods.
 */
package com.melbevo.ykqzxb.moudle.choose

import android.os.Bundle
import android.view.View
import com.ahzy.common.util.AdConfig
import com.ahzy.topon.module.interstitial.InterstitialAdHelper
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.databinding.FragmentPairBinding
import com.melbevo.ykqzxb.db.HistoryDataBase
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.moudle.air.NewAirFragment
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.hardware.NewHardwareFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import com.melbevo.ykqzxb.util.AppStateManager
import com.melbevo.ykqzxb.util.DeviceChecker
import com.melbevo.ykqzxb.util.DialogHelper
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.util.ToastUtil
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melbevo.ykqzxb.util.StatusBarUtil

class PairFragment : MYBaseFragment<FragmentPairBinding, PairViewModel>() {

    /**
     * Created on first use in showInterstitialAd and reused for every later show call.
     */
    var interstitialAd: InterstitialAdHelper? = null
    companion object {
        /**
         * The device type and selected item are passed as extras under these keys. The view model
         * is then built from this fragment's arguments.
         */
        fun start(any: Any, deviceType: Int? = null, item: AirBean?=null) {
            IntentBuilder.with(any).putExtra("intent_channel_name", deviceType).putExtra("intent_dialog_show", item)
                .startFragment(PairFragment::class.java)
        }
    }

    override fun isToolbarEnabled(): Boolean = false

    /**
     * Koin passes the arguments Bundle, which may be null, as the parameter to the PairViewModel
     * definition.
     */
    private val pairViewModel by viewModel<PairViewModel> {
        parametersOf(arguments)
    }
    override val viewModel: PairViewModel
        get() = pairViewModel

    fun closeFragment() {
        finishPage()
    }

    /**
     * Gives vibration and sound feedback first. Dialogs appear only if hardware is needed or
     * hardwareRequired is true; otherwise the call ends after the feedback.
     */
    fun requestPermissionFlow() {
        AppStateManager.vibrate()
        AppStateManager.playSound()
        if (DeviceChecker.needsHardware()) {
            DialogHelper.showHardwareDialog(requireActivity()) {
                NewHardwareFragment.start(this)
            }
        } else {
            // Comparing with true treats an unset (null) flag the same as false.
            if (viewModel.hardwareRequired.get() == true) {
                // Confirming resets pairing and increments pairCount, which triggers the observer
                // in onActivityCreated. The !! throws if the count was never set.
                DialogHelper.showConfirmDialog(requireActivity(), onConfirm = {
                    viewModel.resetPairing()
                    viewModel.pairCount.set(viewModel.pairCount.get()!! + 1)
                }, onCancel = {
                    viewModel.execute {
                        // Unknown type codes yield null, so nothing is inserted. The success
                        // handler then also matches no branch and stays on this screen.
                        val historyEntity = when (viewModel.getDeviceType()) {
                            1 -> {
                                HistoryEntity(
                                    machineIcon = "home_air",
                                    machineName = "${viewModel.selectedAir?.airName}空调",
                                    channelNum = 1
                                )
                            }

                            2 -> {
                                HistoryEntity(
                                    machineIcon = "home_tv",
                                    machineName = "${viewModel.selectedAir?.airName}电视",
                                    channelNum = 2
                                )
                            }

                            3 -> {
                                HistoryEntity(
                                    machineIcon = "home_box",
                                    machineName = "${viewModel.selectedAir?.airName}机顶盒",
                                    channelNum = 3
                                )
                            }

                            4 -> {
                                HistoryEntity(
                                    machineIcon = "home_fan",
                                    machineName = "${viewModel.selectedAir?.airName}风扇",
                                    channelNum = 4
                                )
                            }

                            else -> null
                        }
                        // apply returns the dao and let skips the insert when no entity was built.
                        // The database write runs inside viewModel.execute rather than on the
                        // calling code.
                        HistoryDataBase.database.historyDao()
                            .apply { historyEntity?.let { insert(it) } }
                    }.onError {
                        // Shown when the history insert throws; the user stays on the pairing
                        // screen.
                        ToastUtil.show(this@PairFragment, "出错啦，稍后重试吧~")
                    }.onSuccess {
                        // For example, type 3 with airName "X" opens NewTVFragment titled "X机顶盒".
                        // After starting the remote screen, the host activity is finished so back
                        // navigation does not return here.
                        when (viewModel.getDeviceType()) {
                            1 -> {
                                NewAirFragment.start(
                                    this@PairFragment,
                                    "${viewModel.selectedAir?.airName}空调",
                                    false
                                )
                                activity?.finish()
                            }

                            2 -> {
                                NewTVFragment.start(
                                    this@PairFragment,
                                    "${viewModel.selectedAir?.airName}电视",
                                    false
                                )
                                activity?.finish()
                            }

                            3 -> {
                                NewTVFragment.start(
                                    this@PairFragment,
                                    "${viewModel.selectedAir?.airName}机顶盒",
                                    false
                                )
                                activity?.finish()
                            }

                            4 -> {
                                NewFanFragment.start(
                                    this@PairFragment,
                                    "${viewModel.selectedAir?.airName}风扇",
                                    false
                                )
                                activity?.finish()
                            }

                            else -> {

                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Stricter than requestPermissionFlow. Here the hardware dialog needs both the device check
     * and the hardwareRequired flag to be true.
     */
    fun requestHardwarePermission() {
        if (DeviceChecker.needsHardware()) {
            if (viewModel.hardwareRequired.get() == true) {
                DialogHelper.showHardwareDialog(requireActivity()) {
                    NewHardwareFragment.start(this)
                }
            }
        }
    }

    /**
     * Does nothing unless the "interstitial_ad" config key is enabled.
     */
    fun showInterstitialAd() {
        if (AdConfig.isEnabled("interstitial_ad")) {
            if (interstitialAd == null) {
                interstitialAd = InterstitialAdHelper(requireActivity(), this, null)
            }
            // Width is 80% of the window width, computed in integer math: a 1080 px decor view
            // gives 1080 * 8 / 10 = 864.
            interstitialAd!!.show(
                "your_interstitial_placement_id", requireActivity().window.decorView.width * 8 / 10, AdLoadListener()
            )
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel
        // The root view starts hidden (GONE) after binding is set up.
        mRootView?.setVisibility(View.GONE)
        // Any type other than 1, 2 or 3 falls through to the fan wording.
        mViewBinding.tv.text = "然后确认${if(viewModel.getDeviceType() == 1)"空调" else if(viewModel.getDeviceType() == 2) {"电视"} else if(viewModel.getDeviceType() == 3) "机顶盒" else "风扇"}是否响应"
        // The application-wide flag is set by AdLoadListener once an ad auto-loads. While it stays
        // false, every creation of this screen calls showInterstitialAd.
        if (!MyVestApplication.isInterstitialLoaded()) {
            showInterstitialAd()
        }
        requestHardwarePermission()

        // every third pairing attempt shows an interstitial; the 4th shows the tip; the 5th opens the remote
        viewModel.pairCountChanges().observe(viewLifecycleOwner) { count ->
            if (count > 0 && count % 3 == 0) {
                // The multiple-of-3 test runs before the equality checks, so count 3 shows an ad,
                // 4 shows the tip, 5 navigates and 6 shows an ad again. Past 5, only multiples of
                // 3 act, and 0 is excluded.
                showInterstitialAd()
            } else if(count==4){
                mViewBinding.tvTip.visibility = View.VISIBLE
            }else if(count==5){
                // Same type-to-screen mapping as the success path of requestPermissionFlow, but no
                // history entry is written here.
                when (viewModel.getDeviceType()) {
                    1 -> {
                        NewAirFragment.start(
                            this,
                            "${viewModel.selectedAir?.airName}空调",
                            false
                        )
                        activity?.finish()
                    }

                    2 -> {
                        NewTVFragment.start(
                            this,
                            "${viewModel.selectedAir?.airName}电视",
                            false
                        )
                        activity?.finish()
                    }

                    3 -> {
                        NewTVFragment.start(
                            this,
                            "${viewModel.selectedAir?.airName}机顶盒",
                            false
                        )
                        activity?.finish()
                    }

                    4 -> {
                        NewFanFragment.start(
                            this,
                            "${viewModel.selectedAir?.airName}风扇",
                            false
                        )
                        activity?.finish()
                    }

                    else -> {

                    }
                }

            }
        }
        // The tip made visible at the fourth attempt leads to the hardware screen.
        mViewBinding.tvTip.setOnClickListener {
            NewHardwareFragment.start(this)
        }
    }

    /**
     * Reports load results into MyVestApplication's shared flag.
     */
    private class AdLoadListener : ATInterstitialAutoLoadListener {
        override fun onInterstitialAutoLoaded(placementId: String?) {
            MyVestApplication.setInterstitialLoaded(true)
        }

        /**
         * Failures leave the flag unchanged, so the next onActivityCreated tries to show an ad
         * again.
         */
        override fun onInterstitialAutoLoadFail(placementId: String?, adError: AdError?) {
        }

    }


}
