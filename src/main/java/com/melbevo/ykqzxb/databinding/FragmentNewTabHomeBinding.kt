/*
 * Gives typed access to the tab-home layout, whose only exposed view is its FragmentTabHost, and
 * inflates that layout through the shared inflateLayout helper.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentTabHost
import com.melbevo.ykqzxb.R

class FragmentNewTabHomeBinding(root: View) : ViewDataBinding(root) {
    /**
     * The fragment must call setup on this tab host before it adds tabs.
     */
    val tabhost: FragmentTabHost = root.findViewById(R.id.tabhost)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewTabHomeBinding(inflateLayout(inflater, R.layout.fragment_new_tab_home, parent, attachToParent))
    }
}
