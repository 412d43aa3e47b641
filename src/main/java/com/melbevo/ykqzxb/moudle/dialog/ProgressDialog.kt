/*
 * Shows a small loading dialog built in code and configured by chained setters before show. Its
 * text travels in the arguments, so it survives recreation.
 */
package com.melbevo.ykqzxb.moudle.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A loading dialog: a spinner and a text, kept [margin] px from the screen's sides. */
class ProgressDialog : DialogFragment() {

    private var margin = 0

    fun setMargin(margin: Int): ProgressDialog = apply { this.margin = margin }

    fun setOutCancel(cancel: Boolean): ProgressDialog = apply { isCancelable = cancel }

    fun show(manager: FragmentManager) {
        // Showing a dialog that is already added would add the same fragment twice, so such calls
        // are ignored.
        if (!isAdded) show(manager, ProgressDialog::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            gravity = Gravity.CENTER
            // Padding is in raw pixels, not dp.
            setPadding(40, 40, 40, 40)
            addView(ProgressBar(context))
            // A missing text argument leaves the label empty.
            addView(TextView(context).apply { text = arguments?.getString("text") })
        }

    override fun onStart() {
        super.onStart()
        // Width is the screen width minus both margins, so 1080 px with a margin of 60 gives 960;
        // with the default margin of 0 the dialog spans the full width.
        dialog?.window?.setLayout(resources.displayMetrics.widthPixels - 2 * margin, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance(text: String) = ProgressDialog().apply { arguments = Bundle().apply { putString("text", text) } }
    }
}
