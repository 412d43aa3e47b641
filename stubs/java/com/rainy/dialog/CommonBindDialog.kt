// Stand-in for the rainy dialog library: a DialogFragment showing a data-binding layout, set up by bindDialog { }.
package com.rainy.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

inline fun <VB : ViewDataBinding> bindDialog(block: CommonBindDialog<VB>.() -> Unit): CommonBindDialog<VB> =
    CommonBindDialog<VB>().apply(block)

open class CommonBindDialog<VB : ViewDataBinding> : DialogFragment() {
    var layoutId = 0
    var onBind: ((binding: VB, dialog: Dialog?) -> Unit)? = null

    /** Back closes the dialog (applied through DialogFragment.setCancelable). */
    var cancelable = true
        @JvmName("getCancelableOnBack") get
        @JvmName("setCancelableOnBack") set
    var canceledOnTouchOutside = true

    /** A tap on the dialog's own background closes it. */
    var autoDismiss = false
    var gravity = Gravity.CENTER

    /** Share of the screen width (0 = wrap the content). */
    var windowWidthDp = 0f

    /** Share of the screen height (0 = wrap the content). */
    var windowHeightDp = 0f
    var backgroundDimAmount = 0.5f

    /** No title and no frame: the layout's own background shows. */
    fun applyDefaultStyle() = setStyle(STYLE_NO_FRAME, 0)

    fun show(fragment: Fragment) = show(fragment.childFragmentManager)

    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager)

    private fun show(manager: androidx.fragment.app.FragmentManager) {
        isCancelable = cancelable
        show(manager, javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<VB>(inflater, layoutId, null, false)
        binding.lifecycleOwner = this
        if (autoDismiss) binding.root.setOnClickListener { dismiss() }
        onBind?.invoke(binding, dialog)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        val metrics = resources.displayMetrics
        dialog.window?.run {
            setGravity(gravity)
            setLayout(share(metrics.widthPixels, windowWidthDp), share(metrics.heightPixels, windowHeightDp))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(backgroundDimAmount)
        }
    }

    private fun share(size: Int, share: Float) = if (share > 0) (size * share).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
}
