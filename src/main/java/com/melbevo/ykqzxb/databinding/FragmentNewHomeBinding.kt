/*
 * Binds the home page. Four device buttons, the my-remotes button and a close icon all call into
 * the fragment set as page, and two ad frames are exposed for it to fill.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.home.NewHomeFragment
import com.melbevo.ykqzxb.moudle.home.NewHomeFragmentViewModel

class FragmentNewHomeBinding(root: View) : ViewDataBinding(root) {
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    /**
     * Only stored; no view here reacts to it.
     */
    var viewModel: NewHomeFragmentViewModel? = null
    /**
     * Each set replaces all six listeners around the new value, so setting null leaves every
     * button doing nothing.
     */
    var page: NewHomeFragment? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.btnAir).setOnClickListener { value?.onAirClick() }
            root.findViewById<View>(R.id.btnSecondTv).setOnClickListener { value?.onSecondTvClick() }
            root.findViewById<View>(R.id.btnTv).setOnClickListener { value?.onTvClick() }
            root.findViewById<View>(R.id.btnFan).setOnClickListener { value?.onFanClick() }
            // This button switches tabs through postChangeTabEvent rather than opening a page
            // itself.
            root.findViewById<View>(R.id.btnMyRemotes).setOnClickListener { value?.postChangeTabEvent() }
            // The close handler is the only one here that receives the clicked view.
            root.findViewById<View>(R.id.ivClose).setOnClickListener { value?.onClickClose(it) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewHomeBinding(inflateLayout(inflater, R.layout.fragment_new_home, parent, attachToParent))
    }
}
