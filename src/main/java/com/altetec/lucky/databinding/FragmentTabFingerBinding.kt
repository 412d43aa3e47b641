/*
 * Binds the finger tab's views. Start and settings clicks go to the fragment set as page, and the
 * hint follows the view model's fingerVisible value.
 */
package com.altetec.lucky.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.databinding.inflateLayout
import com.altetec.lucky.R
import com.altetec.lucky.module.finger.FingerTabFragment
import com.altetec.lucky.module.finger.FingerTabViewModel

/** Binding of fragment_tab_finger: the touch area, the start and settings buttons, and the hint shown while no finger is down. */
class FragmentTabFingerBinding(root: View) : ViewDataBinding(root) {
    val rlFinger: RelativeLayout = root.findViewById(R.id.rlFinger)
    val tvHint: TextView = root.findViewById(R.id.tvHint)

    /**
     * Both listeners close over the new value, so setting page again replaces them, and null makes
     * them do nothing.
     */
    var page: FingerTabFragment? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.btnStart).setOnClickListener { value?.onStartClick(it) }
            root.findViewById<View>(R.id.btnSet).setOnClickListener { value?.showSetDialog(it) }
        }

    var viewModel: FingerTabViewModel? = null
        set(value) {
            field = value
            // The hint becomes GONE only when fingerVisible holds true; false or a null value
            // keeps it visible.
            observe(value?.fingerVisible) { tvHint.visibility = if (it == true) View.GONE else View.VISIBLE }
        }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentTabFingerBinding(inflateLayout(inflater, R.layout.fragment_tab_finger, parent, attachToParent))
    }
}
