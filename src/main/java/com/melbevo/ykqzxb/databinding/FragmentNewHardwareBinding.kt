/*
 * Binds the hardware page: the get button opens the fragment's reward options, retry calls
 * onRetryClick, and the two ad frames are exposed for the fragment to fill.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.hardware.NewHardwareFragment

/** Binding of fragment_new_hardware: get the device, retry, and the banner ad's frame. */
class FragmentNewHardwareBinding(root: View) : ViewDataBinding(root) {

    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)

    /**
     * Both listeners close over the value given, so replacing page swaps them both, and null
     * leaves them doing nothing.
     */
    var page: NewHardwareFragment? = null
        set(value) {
            field = value
            root.onClick(R.id.btnGet) { value?.showRewardOptions() }
            root.onClick(R.id.btnRetry) { value?.onRetryClick() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewHardwareBinding(inflateLayout(inflater, R.layout.fragment_new_hardware, parent, attachToParent))
    }
}
