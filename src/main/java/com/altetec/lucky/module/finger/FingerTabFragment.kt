/*
 * Hosts the finger-picking screen: a touch listener on the finger area passes each press and
 * release to FingerTabViewModel, which draws the markers and runs the selection. The binding gets
 * this fragment and the view model as variables. The view model also keeps a reference to this
 * fragment and uses its context to build marker views. onActivityCreated must run before any
 * touch, since it installs both the listener and that reference. onDestroy stops the view model's
 * pending timers.
 */
package com.altetec.lucky.module.finger

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.melbevo.ykqzxb.moudle.search.NewSearchViewModel.ActionCallback
import com.altetec.lucky.R
import com.altetec.lucky.databinding.FragmentTabFingerBinding
import com.melbevo.ykqzxb.moudle.base.MYBaseFragment
import com.altetec.lucky.module.finger.dialog.FingerSetDialog
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class FingerTabFragment : MYBaseFragment<FragmentTabFingerBinding, FingerTabViewModel>() {

    override val viewModel: FingerTabViewModel by viewModel()

    @SuppressLint("ClickableViewAccessibility")
    fun bindFingerTouch() {
        // Returning true consumes every event, ACTION_DOWN included, so the view keeps receiving
        // the pointer events that follow; moves and cancels fall through with no action.
        mViewBinding.rlFinger.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    viewModel.onFingerDown(mViewBinding.rlFinger, event.x, event.y)
                }
                MotionEvent.ACTION_UP -> {
                    viewModel.onFingerUp(mViewBinding.rlFinger)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    viewModel.onExtraPointerDown(mViewBinding.rlFinger, event)
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // Lifting any one finger while still in the pressing state takes the same path
                    // as the last finger lifting, so every marker is cleared.
                    viewModel.onFingerUp(mViewBinding.rlFinger)
                }
            }
            return@setOnTouchListener true
        }
    }

    fun showSetDialog(view: View) {
            val dialog = FingerSetDialog(object : ActionCallback  {
            override fun onAction() {
                // Settings are reloaded from the store, so the next result uses the updated count
                // of selected markers.
                viewModel.resetSettings()
            }
        })
        dialog.show(childFragmentManager,FingerTabFragment::class.java.name)
    }

    fun onStartClick(view: View) {
        viewModel.startSequence()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pageHelper().setup()
        mViewBinding.page = this
        mViewBinding.viewModel = viewModel
        mViewBinding.lifecycleOwner = this
        // The bar is made transparent with no left views, and its only right button opens
        // NewMineFragment.
        topBar?.run {
            setTitle(R.string.tab_finger)
            removeAllLeftViews()
            setBackgroundAlpha(0)
            setBottomDividerAlpha(0)
            val view = View.inflate(this@FingerTabFragment.context, R.layout.widget_image, null)
            addRightImageButton(R.drawable.ic_mine, view.id).setOnClickListener {
                NewMineFragment.start(this@FingerTabFragment)
            }
        }
        // Without this reference addFinger creates nothing, because it builds each marker from the
        // fragment's context.
        viewModel.fragment=this
        bindFingerTouch()
    }

    override fun onDestroy() {
        viewModel.cancelAll()
        super.onDestroy()
    }
}
