/*
 * Base activity that inflates the binding class found among its type arguments and registers the
 * view model on EventBus before the subclass sets up its views.
 */
package com.melbevo.ykqzxb.moudle.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Base of the activities: sets the binding's root as content, registers the view model, then initView. */
abstract class MYBaseActivity<VB : ViewDataBinding, VM : MYBaseViewModel> : AppCompatActivity() {

    lateinit var mViewBinding: VB

    abstract val viewModel: VM

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindingClassOf picks VB from the subclass's declaration, for example from
        // MYBaseActivity<VB, VM>.
        mViewBinding = DataBindingUtil.inflate(bindingClassOf(this), layoutInflater, null)
        setContentView(mViewBinding.root)
        // Registered before initView, so subscriptions are live while the subclass sets up;
        // registerEventBus does nothing for view models that do not ask for it.
        viewModel.registerEventBus()
        initView(savedInstanceState)
    }
}
