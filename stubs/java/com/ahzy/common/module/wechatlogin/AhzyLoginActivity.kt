// Stand-in for the maker's SDK login page: shows the subclass's binding and signs in through its view model.
package com.ahzy.common.module.wechatlogin

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class AhzyLoginActivity<VB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewBinding: VB

    val mViewModel: AhzyLoginViewModel by lazy { ViewModelProvider(this)[AhzyLoginViewModel::class.java] }

    abstract fun getAgreementView(): TextView

    abstract fun setupAgreementText()

    open fun onActivityCreated(savedInstanceState: Bundle?) {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        mViewBinding = DataBindingUtil.inflate(bindingClass, layoutInflater, null)
        mViewBinding.lifecycleOwner = this
        setContentView(mViewBinding.root)
        setupAgreementText()
        onActivityCreated(savedInstanceState)
    }
}
