/*
 * Binds the login layout's views and sends the check box, WeChat and QQ clicks to whichever
 * LoginActivity is set as page. The companion inflate builds the binding through inflateLayout.
 */
package com.altetec.lucky.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.databinding.inflateLayout
import com.ahzy.common.module.wechatlogin.AhzyLoginViewModel
import com.altetec.lucky.R
import com.altetec.lucky.module.login.LoginActivity

/** Binding of activity_login: the agreement line and check box, and the WeChat and QQ buttons. */
class ActivityLoginBinding(root: View) : ViewDataBinding(root) {
    val tvUser: TextView = root.findViewById(R.id.tvUser)
    val ivCheckbox: ImageView = root.findViewById(R.id.ivCheckbox)

    /**
     * Each set replaces all three click listeners. Each listener closes over the value passed in,
     * so setting null leaves buttons that do nothing when tapped.
     */
    var page: LoginActivity? = null
        set(value) {
            field = value
            ivCheckbox.setOnClickListener { value?.onClickCheck(it) }
            root.findViewById<View>(R.id.btnWechat).setOnClickListener { value?.onClickWechat(it) }
            root.findViewById<View>(R.id.btnQQ).setOnClickListener { value?.onClickQQ(it) }
        }

    var viewModel: AhzyLoginViewModel? = null

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivityLoginBinding(inflateLayout(inflater, R.layout.activity_login, parent, attachToParent))
    }
}
