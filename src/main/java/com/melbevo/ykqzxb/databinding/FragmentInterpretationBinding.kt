/*
 * Binds the interpretation page: it exposes two ad frames for the fragment to fill and sends the
 * refresh button to the fragment set as page.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.history.InterpretationFragment

class FragmentInterpretationBinding(root: View) : ViewDataBinding(root) {
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    /**
     * Each set registers the refresh listener again around the new value, so setting null turns
     * the button into a no-op.
     */
    var page: InterpretationFragment? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.btnRefresh).setOnClickListener { value?.refresh() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentInterpretationBinding(inflateLayout(inflater, R.layout.fragment_interpretation, parent, attachToParent))
    }
}
