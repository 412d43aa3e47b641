/*
 * Login screen built on AhzyLoginActivity. The companion launchers reject an empty channel list,
 * then either hand off to a configured loginLauncher or start this activity with the channel names
 * and a VIP flag as extras. When the activity is created it binds itself and its view model to the
 * layout. It also registers two callbacks: one shows LoginAgreementDialog when the agreement is
 * requested, and one posts events and sets the activity result after login. The click handlers
 * send the chosen channel to the view model or toggle the agreement checkbox.
 */
package com.altetec.lucky.module.login

import com.melbevo.ykqzxb.data.event.LoginEvent
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import com.ahzy.common.AhzyConfig
import com.ahzy.common.AhzyLib
import com.ahzy.common.data.bean.LoginChannel
import com.ahzy.common.module.wechatlogin.AhzyLoginActivity
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.R
import com.altetec.lucky.databinding.ActivityLoginBinding
import com.altetec.lucky.module.login.dialog.LoginAgreementDialog
import com.melbevo.ykqzxb.util.ActivityResultHelper
import com.melbevo.ykqzxb.util.IntentBuilder
import com.melbevo.ykqzxb.util.LinkTextHelper
import com.melbevo.ykqzxb.util.ToastUtil
import com.melbevo.ykqzxb.data.event.VipLoginEvent

class LoginActivity : AhzyLoginActivity<ActivityLoginBinding>() {

    /**
     * Read from the "login_to_vip" extra in onActivityCreated and used to decide whether
     * VipLoginEvent is posted on success; launchLoginNewTask never puts this extra, so it stays
     * false on that path.
     */
    var loginToVip = false

    companion object {

        const val REQUEST_CODE_LOGIN = 1102

        /**
         * Shared by every launch in the process; setConfig ignores null, so once a config is set
         * it can be replaced but not cleared through setConfig.
         */
        private var config = AhzyConfig()
        fun getConfig(): AhzyConfig {
            return config
        }

        fun setConfig(ahzyConfig: AhzyConfig? = null) {
            if (ahzyConfig != null) {
                config = ahzyConfig
            }
        }


        /**
         * Channels travel as enum name strings under "login_channel_list", e.g. [WECHAT, QQ]
         * becomes ["WECHAT", "QQ"]; the request code is passed to IntentBuilder together with the
         * VIP flag.
         */
        fun launchLogin(
            context: Any,
            loginToVip: Boolean,
            loginTypeList: List<LoginChannel> = listOf(
                LoginChannel.WECHAT,
                LoginChannel.QQ
            )
        ) {
            if (loginTypeList.isEmpty()) {
                throw Exception("loginTypeList must not empty")
            }
            // A configured launcher takes over the login flow
            if (getConfig().loginLauncher != null) {
                getConfig().loginLauncher!!.launchLogin(context, loginTypeList)
                return
            }

            IntentBuilder.with(context)
                .requestCode(REQUEST_CODE_LOGIN)
                .putExtra(
                    "login_channel_list",
                    loginTypeList.map { it.name }
                )
                .putExtra("login_to_vip", loginToVip)
                .startActivity(LoginActivity::class.java)
        }

        /**
         * Same checks and hand-off as launchLogin, but it adds FLAG_ACTIVITY_NEW_TASK so it can be
         * started from a non-activity context, and it omits the VIP flag.
         */
        @Throws(Exception::class)
        fun launchLoginNewTask(
            context: Any,
            loginTypeList: List<LoginChannel> = listOf(
                LoginChannel.WECHAT,
                LoginChannel.QQ
            )
        ) {
            if (loginTypeList.isEmpty()) {
                throw Exception("loginTypeList must not empty")
            }
            // A configured launcher takes over the login flow
            if (getConfig().loginLauncher != null) {
                getConfig().loginLauncher!!.launchLoginNewTask(context, loginTypeList)
                return
            }

            IntentBuilder.with(context)
                .requestCode(REQUEST_CODE_LOGIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(
                    "login_channel_list",
                    loginTypeList.map { it.name }
                )
                .startActivity(LoginActivity::class.java)
        }
    }

    override fun getAgreementView(): TextView {
        return mViewBinding.tvUser
    }

    /**
     * Text is cleared before appending, so repeated calls do not stack copies; LinkMovementMethod
     * lets the link spans in the text respond to taps.
     */
    override fun setupAgreementText() {
        getAgreementView().apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = ""
            append("请阅读并同意")
            append(
                LinkTextHelper.getInstance().createLink(
                    this@LoginActivity, "《隐私政策》",
                    AgreementUtil.getPrivacyUrl(), getColor(R.color.login_blue)
                )
            )
            append("和")
            append(
                LinkTextHelper.getInstance().createLink(
                    this@LoginActivity, "《用户协议》",
                    AgreementUtil.getUserAgreementUrl(), getColor(R.color.login_blue)
                )
            )
        }
    }

    fun onClickQQ(view: View) {
        mViewModel.login(LoginChannel.QQ)
    }

    fun onClickWechat(view: View) {
        mViewModel.login(LoginChannel.WECHAT)
    }

    /**
     * The old value is read before flipping, so the icon reflects the new state: true becomes
     * false and shows ic_login_no. The cast assumes agreementChecked already holds a non-null
     * value.
     */
    fun onClickCheck(view: View) {
        val value = mViewModel.agreementChecked.value as Boolean
        mViewModel.agreementChecked.value = !value
        if (value) {
            mViewBinding.ivCheckbox.setImageResource(R.drawable.ic_login_no)
        } else {
            mViewBinding.ivCheckbox.setImageResource(R.drawable.ic_login_yes)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewBinding.page = this
        mViewBinding.viewModel = mViewModel

        // Only the dialog's agree path marks the agreement as checked, hands isNum back to
        // onAgreementAccepted and syncs the icon; no cancel callback is given, so declining just
        // closes the dialog.
        mViewModel.setAgreementRequestCallback { isNum ->
            LoginAgreementDialog().show(this@LoginActivity, agree = {
                mViewModel.agreementChecked.value = true
                mViewModel.onAgreementAccepted(isNum)
                mViewBinding.ivCheckbox.setImageResource(R.drawable.ic_login_yes)
            })
        }


        loginToVip = intent.getBooleanExtra("login_to_vip", false)
        // updateUserType runs before the branch, so it happens on failure too. On failure
        // shareData selects the toast, e.g. 10003 shows the cancel message and any unlisted code
        // shows the generic retry message.
        mViewModel.setLoginResultCallback { result, _, shareData, _ ->
            AhzyLib.updateUserType()
            if (result) {
                EventBus.getDefault().post(LoginEvent())
                if (loginToVip) {
                    EventBus.getDefault().post(VipLoginEvent(loginToVip))
                }
                // Events are posted before the result is set, so listeners hear about the login
                // even if the caller reads the result later.
                ActivityResultHelper.setSuccess(this@LoginActivity)
            } else {
                when (shareData) {
                    10001 -> ToastUtil.show(this@LoginActivity, "登录插件未注册")
                    10002 -> ToastUtil.show(this@LoginActivity, "请先安装应用")
                    10003 -> ToastUtil.show(this@LoginActivity, "取消登录")
                    else -> ToastUtil.show(this@LoginActivity, "登录失败，请稍后再试")
                }

                ActivityResultHelper.setFailure(this@LoginActivity)
            }
        }
    }
}
