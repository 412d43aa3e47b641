/*
 * Shows a search screen that filters the AirBean list handed over at launch, keeping the items
 * whose name contains the view model's observable keyword. start packs a channel number and the
 * list into the launch extras, and the view model reads them back from the arguments bundle.
 * onActivityCreated wires the binding and fills the adapter with the current filter. It then
 * registers a keyword callback that refilters and updates emptyState on every change, and loads a
 * native ad. Tapping a result opens the remote screen for the channel number, and the keyword
 * callback is removed in onDestroyView.
 */
package com.melbevo.ykqzxb.moudle.search

import android.os.Bundle
import android.view.View
import androidx.databinding.library.baseAdapters.BR
import androidx.databinding.Observable
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.common.util.AdConfig
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeNetworkListener
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.common.ListHelper
import com.melbevo.ykqzxb.data.bean.AirBean
import com.melbevo.ykqzxb.databinding.FragmentNewSearchBinding
import com.melbevo.ykqzxb.moudle.air.NewAirFragment
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import com.ahzy.topon.module.nativead.NativeAdLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.moudle.base.PageStateConfig
import com.melbevo.ykqzxb.util.ScreenUtils
import com.melbevo.ykqzxb.util.StatusBarUtil

class NewSearchFragment : MYBaseFragment<FragmentNewSearchBinding, NewSearchViewModel>(),
    NewSearchViewModel.ActionCallback {

    companion object {
        /**
         * Both extras default to null and are written under the same keys that NewSearchViewModel
         * reads from its bundle.
         */
        fun start(
            any: Any,
            num: Int? = null,
            dataList: List<AirBean>? = null
        ) {
            IntentBuilder.with(any)
                .putExtra("intent_channel_num", num)
                .putExtra("intent_channel_data", dataList)
                .startFragment(NewSearchFragment::class.java)
        }
    }

    /**
     * Starts from the base config and swaps only the empty layout, so the base's other settings
     * are kept.
     */
    override fun getEmptyConfig(): PageStateConfig {
        return super.getEmptyConfig().apply {
            setEmptyLayout(
                R.layout.layout_search_empty
            )
        }
    }

    /**
     * Koin passes the fragment's arguments bundle to the view model, which reads the channel
     * number and list from it.
     */
    override val viewModel: NewSearchViewModel by viewModel<NewSearchViewModel> { parametersOf(arguments) }
    var nativeAdLoader: NativeAdLoader? = null
    /**
     * Kept so onDestroyView can unregister the exact callback instance added to keyword.
     */
    private var keywordCallback: Observable.OnPropertyChangedCallback? = null
    /**
     * initData must run before observeKeyword, because the callback casts the adapter that
     * initData installs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity)
        mViewBinding.lifecycleOwner = this@NewSearchFragment
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel
        viewModel.setAction(this)
        initData()
        observeKeyword()
        loadAd()
    }

    private fun initData() {
        val recyclerView = mViewBinding.recyclerView
        recyclerView.adapter =
            object :
                CommonAdapter<AirBean>(
                    callback = ListHelper.itemCallback(),
                    variableId = BR.viewModel,
                    clickListener = { _: View, _: View, item: AirBean, _: Int ->
                        // Open the remote page matching the current channel type
                        when (viewModel.channelNum) {
                            // Each branch appends a type suffix to the item name. A number outside
                            // 1 to 4, such as the 0 that getInt returns when the key is absent,
                            // matches no branch, so the tap does nothing.
                            1 -> {
                                NewAirFragment.start(
                                    this@NewSearchFragment, "${item.airName}空调", true
                                )
                            }

                            2 -> {
                                NewTVFragment.start(
                                    this@NewSearchFragment, "${item.airName}电视", true
                                )
                            }

                            // Channels 2 and 3 both open NewTVFragment and differ only in the name
                            // suffix.
                            3 -> {
                                NewTVFragment.start(
                                    this@NewSearchFragment, "${item.airName}机顶盒", true
                                )
                            }

                            4 -> {
                                NewFanFragment.start(
                                    this@NewSearchFragment, "${item.airName}风扇", true
                                )
                            }
                        }
                    }) {
                override fun getItemLayoutId(viewType: Int): Int {
                    return R.layout.item_search
                }
            }.apply {
                // The keyword starts as an empty string, and contains("") is true for every name,
                // so every item is listed at first.
                submitList(viewModel.channelData!!.filter {
                    it.airName!!.contains(
                        viewModel.keyword.get().toString()
                    )
                })
            }
    }


    override fun isSupportImmersive(): Boolean {
        return true
    }

    /**
     * Setting the keyword fires the keyword callback and restores the full list. ObservableField
     * does not notify when the value is already empty.
     */
    fun clearKeyword() {
        viewModel.keyword.set("")
    }

    /**
     * Required by ActionCallback and does nothing.
     */
    override fun onAction() {

    }

    override fun needsLoadingState(): Boolean {
        return false
    }

    override fun reload() {
        super.reload()
    }

    /**
     * Returns when the fragment is detached, because requireActivity and requireContext would
     * throw. The loader is created once and reused on later calls.
     */
    fun loadAd() {
        if (activity == null) {
            return
        }
        if (AdConfig.isEnabled("home_banner_ad")) {
            nativeAdLoader ?: let {
                nativeAdLoader = NativeAdLoader(requireActivity())
            }
            nativeAdLoader!!.load(
                "YOUR_NATIVE_PLACEMENT_ID",
                mViewBinding.adContainer,
                ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dp2px(requireContext(), 50),
                null,
                null,
                object : ATNativeNetworkListener {
                    // A failure is ignored, and adFrame keeps the visibility set by its layout.
                    override fun onNativeAdLoadFail(error: AdError?) {
                    }

                    override fun onNativeAdLoaded() {
                        // Waits 500ms after the load before revealing the ad frame.
                        launch {
                            delay(500L)
                            mViewBinding.adFrame.visibility = View.VISIBLE
                        }
                    }
                }
            )
        }
    }

    /**
     * Each change refilters the full channelData rather than the previous result, so deleting
     * characters widens the list again. For example, a keyword that no name contains gives an
     * empty list and sets emptyState to true.
     */
    private fun observeKeyword() {
        viewModel.keyword.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val adapter =
                    mViewBinding.recyclerView.adapter as CommonAdapter<AirBean>
                val data = viewModel.channelData
                adapter.submitList(
                    data!!.filter {
                        it.airName!!.contains(viewModel.keyword.get().toString())
                    }.also {
                        viewModel.emptyState.set(
                            it.isEmpty()
                        )
                    }
                )
            }
        }.also { keywordCallback = it })
    }

    /**
     * Unregisters the callback so the view model, which can outlive the view, stops calling code
     * that touches the destroyed binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keywordCallback?.let { viewModel.keyword.removeOnPropertyChangedCallback(it) }
    }
}
