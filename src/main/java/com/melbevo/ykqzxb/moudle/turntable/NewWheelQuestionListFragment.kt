/*
 * Lists WheelData items and routes taps on them. The view model is built from the fragment's
 * arguments, and loadData runs right away in onActivityCreated because automatic loading is off. A
 * plus button in the top bar calls addWheel. In a row, the delete icon asks for confirmation
 * before deleteWheel, the edit icon opens NewWheelAddOrEditFragment with that wheel, and any other
 * tap selects it.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.os.Bundle
import android.view.View
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.base.arch.list.createAdapter
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.databinding.FragmentWheelQuestionListNewBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseListFragment
import com.melbevo.ykqzxb.util.DensityUtil
import com.altetec.lucky.module.wheel.dialog.CommDialog
import com.melbevo.ykqzxb.util.ToastUtil
import com.melbevo.ykqzxb.util.IntentBuilder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import com.melbevo.ykqzxb.util.LogUtils
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.util.ConfirmListener

class NewWheelQuestionListFragment :
    MYBaseListFragment<FragmentWheelQuestionListNewBinding, WheelQuestionListViewModel, WheelData>() {

    override val viewModel by viewModel<WheelQuestionListViewModel> { parametersOf(arguments) }

    companion object {
        fun start(any: Any) {
            IntentBuilder.with(any).startFragment(NewWheelQuestionListFragment::class.java)
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        androidx.recyclerview.widget.LinearLayoutManager(context)

    override val adapter: CommonAdapter<WheelData> = createAdapter(BR.viewModel, R.layout.item_wheel_question_list, BR.listener)

    // 列表数据在 onActivityCreated 中手动加载
    override fun autoLoadData(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        pageHelper().setup()
        mViewBinding.lifecycleOwner = this
        mViewBinding.viewModel = viewModel
        viewModel.loadData()
        topBar?.let { topBar ->
            topBar.setTitle(R.string.tab_wheel2)
            topBar.setBackgroundAlpha(0)
            topBar.setBottomDividerAlpha(0)

            // The button's id is taken from the root of a freshly inflated widget_image layout,
            // and it is sized 83dp by 56dp.
            topBar.addRightImageButton(
                R.drawable.ic_plus,
                false,
                View.inflate(context, R.layout.widget_image, null).id,
                DensityUtil.dp2px(83),
                DensityUtil.dp2px(56),
            ).setOnClickListener {
                viewModel.addWheel(this@NewWheelQuestionListFragment)
            }
        }
    }

    override fun onItemChildClick(
        view: View,
        v: View,
        data: WheelData,
        position: Int,
    ) {
        when (v.id) {
            R.id.iv_del -> {
                // Deletion needs at least two wheels: with one row, size 1 < 2, so a toast is
                // shown and no dialog opens.
                if (adapter.currentList.size < 2) {
                    ToastUtil.show(this@NewWheelQuestionListFragment, "列表仅剩一个转盘时无法删除")
                    return
                }
                CommDialog("确认删除该转盘吗？", object : ConfirmListener {
                    override fun onConfirm() {
                        // position and data are captured when the icon is tapped and are used only
                        // if the user confirms.
                        viewModel.deleteWheel(position, data)
                    }

                }).show(childFragmentManager, NewWheelQuestionListFragment::class.java.name)
            }

            R.id.iv_edit -> {
                // The tapped wheel is serialized and passed as the edit screen's extra.
                NewWheelAddOrEditFragment.start(this, data)
            }

            else -> {
                // Any other clickable child in the row selects the wheel at position and logs its
                // title.
                viewModel.selectWheel(this@NewWheelQuestionListFragment, position)
                LogUtils.log("====>>>>" + data.title)
            }
        }
    }
}
