/*
 * Binds the brand chooser page. It exposes the full and hot brand lists, the side index bar and
 * two ad frames for the fragment to fill, and sends back and search clicks to the fragment set as
 * page.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lzj.sidebar.SideBarLayout
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.choose.NewChooseChannelFragment
import com.melbevo.ykqzxb.moudle.choose.NewChooseChannelViewModel

class FragmentNewChooseChannelBinding(root: View) : ViewDataBinding(root) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val recyclerViewHot: RecyclerView = root.findViewById(R.id.recyclerViewHot)
    val sidebar: SideBarLayout = root.findViewById(R.id.sidebar)
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    /**
     * Only stored here; setting it updates no view and registers no observer.
     */
    var viewModel: NewChooseChannelViewModel? = null
    /**
     * Setting page replaces both click listeners with ones bound to the new value; null makes them
     * do nothing.
     */
    var page: NewChooseChannelFragment? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.back).setOnClickListener { value?.goBack() }
            root.findViewById<View>(R.id.search).setOnClickListener { value?.openSearch() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewChooseChannelBinding(inflateLayout(inflater, R.layout.fragment_new_choose_channel, parent, attachToParent))
    }
}
