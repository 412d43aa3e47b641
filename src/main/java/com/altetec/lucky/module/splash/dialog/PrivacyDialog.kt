/*
 * Shows a centred consent dialog that cannot be cancelled, whose text holds two clickable links
 * that open agreement pages in WebPageFragment. The constructor sets the layout and sizes the
 * window. bindActions then fills the text and wires the three buttons, so it must run before
 * show() for them to do anything. Submit runs the supplied callback and dismisses the dialog.
 * Disagree and close only forward to the OnBtnClickListener, so without one set they do nothing
 * and the dialog stays open.
 */
package com.altetec.lucky.module.splash.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ahzy.common.util.AgreementUtil
import com.altetec.lucky.R
import com.ahzy.common.module.web.WebPageFragment
import z.b

class PrivacyDialog(context: Context) : Dialog(context) {

    /**
     * Each view is found on first access, which works because init has already set the layout that
     * contains these ids.
     */
    val ivClose: ImageView by lazy { findViewById<ImageView>(R.id.iv_close) }
    val ivContent: TextView by lazy { findViewById<TextView>(R.id.iv_content) }
    val tvDisagree: TextView by lazy { findViewById<TextView>(R.id.tv_disagree) }
    val tvSubmit: TextView by lazy { findViewById<TextView>(R.id.tv_submit) }

    /**
     * Written by both setters; while it is null, taps on disagree and close are ignored.
     */
    private var clickListener: OnBtnClickListener? = null

    init {
        setContentView(R.layout.dialog_splash)
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Called after setContentView so the window wraps the inflated layout rather than filling
        // the screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        // With both flags off, the back key and outside taps cannot close the dialog, leaving the
        // buttons as the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The span covers the whole name, from 0 to name.length. SPAN_EXCLUSIVE_EXCLUSIVE stops text
     * appended right after it from joining the link.
     */
    fun createPolicySpan(
        context: Context,
        name: String,
        urlType: Int
    ): SpannableString {
        val span = SpannableString(name)
        span.setSpan(
            PolicyLinkSpan(context, urlType, name),
            0,
            name.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * Works the same way as createPolicySpan but links to a given URL, with an optional colour
     * override.
     */
    fun createUrlSpan(
        context: Context,
        name: String,
        url: String?,
        color: Int?
    ): SpannableString {
        val span = SpannableString(name)
        span.setSpan(
            UrlLinkSpan(context, url, name, color),
            0,
            name.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * Returns this so that creation, binding and listener setup can be chained.
     */
    fun bindActions(privacyPolicyInterface: b): PrivacyDialog {
        setupContentText(ivContent)
        tvSubmit.setOnClickListener {
            privacyPolicyInterface.a()
            dismiss()
        }
        tvDisagree.setOnClickListener {
            clickListener?.onDismiss()
        }
        ivClose.setOnClickListener {
            clickListener?.onDismiss()
        }
        return this
    }

    fun setupContentText(textView: TextView) {
        textView.setLineSpacing(8f, 1f)
        // Without LinkMovementMethod, the ClickableSpans below would draw but never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = "您点击“同意“即表示您已阅读并同意"
        // Type 0 and type 1 select the two different agreement pages in PolicyLinkSpan.
        textView.append(createPolicySpan(context, "《用户协议》", 0))
        textView.append("以及")
        textView.append(createPolicySpan(context, "《隐私政策》", 1))
        textView.append("\r\n\r\n")
        textView.append("我们依据最新的法律，向您说明该软件的隐私政策，特向您推送本提示。请您阅读并充分理解相关条款")
        textView.append("\r\n\r\n")
        textView.append("我们承诺：")
        textView.append("\r\n")
        textView.append("我们会严格按照《网络安全法》、《信息网络传播保护条例》等保护您的个人信息;如果未经您的授权．我们不会使用您的个人信息用于您未授权的其他途径或目的。")
    }

    class PolicyLinkSpan(
        private val context: Context,
        private val urlType: Int,
        private val name: String
    ) : ClickableSpan() {
        override fun onClick(v: View) {
            // urlType 0 opens the user agreement; any other value opens the privacy policy.
            WebPageFragment.start(
                context,
                if (urlType == 0) AgreementUtil.getUserAgreementUrl() else AgreementUtil.getPrivacyUrl(),
                name,
                false,
                null,
                true,
                true
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            // If the colour lookup throws, the stack trace is printed and the paint keeps its
            // prior colour and underline.
            try {
                ds.setColor(context.getColor(R.color.splash_color))
                ds.isUnderlineText = false
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    class UrlLinkSpan(
        private val context: Context,
        private val url: String?,
        private val name: String,
        private val color: Int?
    ) : ClickableSpan() {

        override fun onClick(v: View) {
            WebPageFragment.start(
                context,
                url!!,
                name,
                false,
                null,
                true,
                true
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            try {

                if (color != null) {
                    ds.setColor(color)
                } else {
                    // With no colour given, the theme's colorPrimary is used, and splash_color is
                    // the fallback if the theme does not set it. The TypedArray is recycled after
                    // its single read.
                    val array = context.obtainStyledAttributes(
                        intArrayOf(
                            android.R.attr.colorPrimary  // attr color
                        )
                    )
                    ds.setColor(array.getColor(0, context.getColor(R.color.splash_color)))
                    array.recycle()
                }
                ds.isUnderlineText = false

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * getClickListener and both setters share clickListener, so the most recent assignment wins.
     */
    fun getClickListener(): OnBtnClickListener? = clickListener

    fun setClickListener(listener: OnBtnClickListener?) {
        clickListener = listener
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        clickListener = onBtnClickListener
    }

    /**
     * Called for both disagree and close; dismissing the dialog is left to the implementer.
     */
    interface OnBtnClickListener {
        fun onDismiss()
    }
}
