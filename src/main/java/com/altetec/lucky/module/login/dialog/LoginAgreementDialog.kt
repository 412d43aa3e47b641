/*
 * Bottom-aligned dialog asking the user to accept the privacy policy and user agreement. show
 * configures a CommonBindDialog with a library layout and defers content setup to onBind, where
 * bindContent fills the link text and wires the two buttons. Automatic dismissal is off, so each
 * button handler dismisses the dialog itself before running its optional callback.
 */
package com.altetec.lucky.module.login.dialog

import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ahzy.common.databinding.DialogClockUserBinding
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.R
import com.rainy.dialog.CommonBindDialog
import com.melbevo.ykqzxb.util.LinkTextHelper

class LoginAgreementDialog {

    companion object {
        /**
         * The dialog is dismissed before the callback runs, and a null dialog or callback is
         * simply skipped.
         */
        private fun onRefreshClick(
            dialog: Dialog?, cancel: (() -> Unit)?, view: View
        ) {
            dialog?.dismiss()
            cancel?.invoke()
        }

        private fun onAgreeClick(
            dialog: Dialog?, agree: (() -> Unit)?, view: View
        ) {
            dialog?.dismiss()
            agree?.invoke()
        }
    }

    /**
     * Builds the same agreement text as the login screen, clearing it first so a repeated bind
     * does not duplicate it.
     */
    private fun bindContent(
        binding: DialogClockUserBinding,
        dialog: Dialog?,
        context: FragmentActivity,
        cancel: (() -> Unit)? = null,
        agree: (() -> Unit)? = null
    ) {
        binding.apply {
            tvUser.apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = ""
                append("请阅读并同意")
                append(
                    LinkTextHelper.getInstance().createLink(
                        context, "《隐私政策》",
                        AgreementUtil.getPrivacyUrl(), context.getColor(R.color.login_blue)
                    )
                )
                append("和")
                append(
                    LinkTextHelper.getInstance().createLink(
                        context, "《用户协议》",
                        AgreementUtil.getUserAgreementUrl(), context.getColor(R.color.login_blue)
                    )
                )
            }
            // tvRefresh takes the cancel path and tvAgree the agree path; both close over the
            // dialog instance handed to onBind.
            tvRefresh.setOnClickListener {
                onRefreshClick(dialog, cancel, it)
            }
            tvAgree.setOnClickListener {
                onAgreeClick(dialog, agree, it)
            }
        }
    }

    fun show(context: FragmentActivity, cancel: (() -> Unit)? = null, agree: (() -> Unit)? = null) {
        val dialog = CommonBindDialog<DialogClockUserBinding>()
        dialog.layoutId = com.ahzy.common.R.layout.dialog_clock_user
        // The lambda's dialog parameter shadows the local CommonBindDialog; bindContent receives
        // the Dialog instance supplied at bind time.
        dialog.onBind = { binding, dialog ->
            bindContent(binding, dialog, context, cancel, agree)
        }
        // With autoDismiss and cancelable both off, closing is left to the two button handlers.
        dialog.autoDismiss = false
        dialog.cancelable = false
        dialog.gravity = Gravity.BOTTOM
        dialog.applyDefaultStyle()
        dialog.windowWidthDp = 1.0f
        dialog.windowHeightDp = 1.0f
        dialog.backgroundDimAmount = 0.2f
        dialog.show(context)
    }
}
