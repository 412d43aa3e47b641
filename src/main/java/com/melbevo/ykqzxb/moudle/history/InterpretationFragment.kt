/*
 * Full-screen fragment with no toolbar that loads a native banner ad into its ad container once
 * the activity is created. It reveals the ad frame half a second after the ad loads. It is opened
 * through IntentBuilder. Its PairViewModel is built by Koin from the fragment arguments.
 */
package com.melbevo.ykqzxb.moudle.history

import android.os.Bundle
import android.view.View

import com.ahzy.common.util.AdConfig
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.melbevo.ykqzxb.databinding.FragmentInterpretationBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.choose.PairViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.ahzy.topon.module.nativead.NativeAdLoader

import com.melbevo.ykqzxb.util.IntentBuilder

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import com.melbevo.ykqzxb.util.ScreenUtils
import com.melbevo.ykqzxb.util.StatusBarUtil

class InterpretationFragment : MYBaseFragment<FragmentInterpretationBinding, PairViewModel>() {
    companion object {
        /**
         * 打开该页面
         */
        fun start(any: Any) {
            IntentBuilder.with(any)
                .startFragment(InterpretationFragment::class.java)
        }
    }
    override fun isToolbarEnabled(): Boolean {
        return false
    }

    /**
     * 广告加载器
     */
    private var nativeAdLoader: NativeAdLoader? = null

    /**
     * 加载Banner广告
     */
    private fun loadBannerAd() {

        // Returns early when detached, because requireActivity and requireContext below would
        // throw without an activity.
        if (activity == null) {
            return
        }

        // Loads only when the ad config key is enabled.
        if (AdConfig.isEnabled("home_banner_ad")) {

            // 如果nativeAdLoader为null，则初始化
            if (nativeAdLoader == null) {
                // Created lazily once, so later calls reuse the same loader.
                nativeAdLoader = NativeAdLoader(requireActivity())
            }

            // Width is the screen width minus 50 dp; for example, a 1080 px screen at density 3
            // gives 1080 - 150 = 930 px.
            val adWidth = ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dp2px(requireContext(), 50)

            nativeAdLoader!!.load(
                "b1fh6b8hbvktot",
                mViewBinding.adContainer,
                adWidth,
                null,
                null,
                object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {

                        // 在页面自身的协程作用域中延迟显示广告区域
                        launch {
                            delay(500L)
                            // Runs after the 500 ms delay, so the frame appears only once the ad
                            // has had time to render.
                            mViewBinding.adFrame.visibility = View.VISIBLE
                        }
                    }

                    // Load failures are ignored, and the ad frame's visibility is left unchanged.
                    override fun onNativeAdLoadFail(adError: AdError?) {
                    }
                }
            )

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Binding setup happens before loadBannerAd, so the callback can use mViewBinding.
        StatusBarUtil.setTransparent(activity)
        mViewBinding.lifecycleOwner = this
        mViewBinding.page = this

        topBar?.visibility = View.GONE
        loadBannerAd()
    }

    fun refresh() {
        reload()
    }

    /**
     * The fragment arguments are passed to Koin as parameters for building the view model.
     */
    override val viewModel: PairViewModel by viewModel { parametersOf(arguments) }
}
