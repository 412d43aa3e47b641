/*
 * Lets the user build or change one wheel's question list. start serializes a WheelData to JSON,
 * and the view model is created from the fragment's arguments. Automatic loading is off: after a
 * 100 ms delay the list's maximum height is fitted to llList, and only then is loadData called.
 * Button taps, row deletions and every keystroke in etQuestion are forwarded to
 * WheelAddOrEditViewModel.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.base.arch.list.createAdapter
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.databinding.FragmentNewWheelAddOrEditBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseListFragment
import com.melbevo.ykqzxb.util.DensityUtil
import com.melbevo.ykqzxb.util.JsonUtil
import com.altetec.lucky.widget.MaxHeightRecyclerView
import com.melbevo.ykqzxb.util.IntentBuilder
import com.melbevo.ykqzxb.util.ShareUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.bean.WheelQuestionBean
import com.melbevo.ykqzxb.util.TextWatcherListener

class NewWheelAddOrEditFragment : MYBaseListFragment<FragmentNewWheelAddOrEditBinding, WheelAddOrEditViewModel, WheelQuestionBean>() {

    override val viewModel by viewModel<WheelAddOrEditViewModel> { parametersOf(arguments) }

    companion object {
        /**
         * The wheel goes in as JSON under intent_wheel_list_bean, and a null wheelListBean is
         * still handed to JsonUtil.toJson.
         */
        fun start(any: Any, wheelListBean: WheelData?) {
            IntentBuilder.with(any)
                .putExtra("intent_wheel_list_bean", JsonUtil.toJson(wheelListBean))
                .startFragment(NewWheelAddOrEditFragment::class.java)
        }

        private fun adjustRecyclerHeight(fragment: NewWheelAddOrEditFragment) {
            // binding.recyclerView must really be a MaxHeightRecyclerView or the cast throws; the
            // cap is llList's height minus 92dp, e.g. 900 px minus 276 px (92dp at 3x) gives 624
            // px, and loading follows so the first rows already respect it.
            val binding = fragment.mViewBinding
            // 设置最大高度
            (binding.recyclerView as MaxHeightRecyclerView).setMaxHeight(binding.llList.height - DensityUtil.dp2px(92))
            fragment.viewModel.loadData()
        }
    }

    fun onSelectClick(view: View) {
        viewModel.select(this@NewWheelAddOrEditFragment)
    }

    /**
     * onAddClick and onEditClick differ only in the flag given to addOrEdit: false here, true in
     * onEditClick.
     */
    fun onAddClick(view: View) {
        viewModel.addOrEdit(this@NewWheelAddOrEditFragment, false)
    }

    fun onEditClick(view: View) {
        viewModel.addOrEdit(this@NewWheelAddOrEditFragment, true)
    }

    fun onShareClick(view: View) {
        ShareUtil.share(this)
    }

    fun onClearClick(view: View) {
        viewModel.clear(this@NewWheelAddOrEditFragment)
    }

    override fun onItemChildClick(
        view: View,
        v: View,
        data: WheelQuestionBean,
        position: Int,
    ) {
        when (v.id) {
            R.id.iv_del -> {
                // Only the iv_del child is handled, removing the tapped row by position; other
                // child ids do nothing.
                viewModel.deleteItem(this@NewWheelAddOrEditFragment, position)
            }
        }
    }

    override val adapter: CommonAdapter<WheelQuestionBean> = createAdapter(BR.viewModel, R.layout.item_wheel_add_or_edit, BR.listener)

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        androidx.recyclerview.widget.LinearLayoutManager(context)

    // 列表数据在布局完成后手动加载
    override fun autoLoadData(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        pageHelper().setup()
        // Setting page lets the layout's binding expressions reach the on...Click handlers.
        mViewBinding.page = this
        mViewBinding.lifecycleOwner = this
        mViewBinding.viewModel = viewModel
        topBar?.let { topBar ->
            topBar.setTitle(if (viewModel.wheelListJson?.isNotEmpty() == true) R.string.tab_wheel_edit else R.string.tab_wheel_add)
            topBar.setBackgroundAlpha(0)
            topBar.setBottomDividerAlpha(0)
        }

        mViewBinding.etQuestion.addTextChangedListener(object : TextWatcherListener {
            override fun beforeTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                super.beforeTextChanged(s, arg1, arg2, arg3)
            }

            override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // The full current text, not just the changed span, is copied into
                // viewModel.question on every change.
                viewModel.question.set(s.toString())
            }

            override fun afterTextChanged(arg0: Editable) {
                super.afterTextChanged(arg0)
            }
        })
        // 等待布局完成后再调整高度
        mViewBinding.llList.postDelayed({
            // With autoLoadData false, this delayed call is the only load trigger here, and the
            // delay gives llList time to be laid out first.
            adjustRecyclerHeight(this@NewWheelAddOrEditFragment)
        }, 100L)
    }
}
