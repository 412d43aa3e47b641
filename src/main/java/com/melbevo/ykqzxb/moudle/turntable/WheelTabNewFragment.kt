/*
 * Shows the wheel tab. The layout receives this fragment as page and the view model as viewModel,
 * and the view model drives the wheel. The binding is wired in onActivityCreated, and any running
 * rotation is cancelled when the fragment is destroyed.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.os.Bundle
import android.view.View
import com.melbevo.ykqzxb.databinding.FragmentWheelTabNewBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The wheel tab: the current wheel, spun by its button, and the way to the wheel list. */
class WheelTabNewFragment : MYBaseFragment<FragmentWheelTabNewBinding, WheelTabNewViewModel>() {

    override val viewModel by viewModel<WheelTabNewViewModel>()

    fun onSpinClick(view: View) {
        viewModel.startSpin()
    }

    fun onListClick(view: View) {
        NewWheelQuestionListFragment.start(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel
        // Lets LiveData bound in the layout update the views while this fragment's lifecycle is
        // active.
        mViewBinding.lifecycleOwner = this
        viewModel.bindFragment(this)
    }

    override fun onDestroy() {
        // Stops a running spin so it does not go on after the page is gone.
        viewModel.cancelRotation()
        super.onDestroy()
    }
}
