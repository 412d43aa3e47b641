/*
 * Binds one channel row. The adapter passes an AirBean under BR.viewModel, and the row shows its
 * name plus a lock label when isShowReward is set.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.bean.AirBean

/**
 * Open so that item_hot_channel can reuse the same views and setVariable.
 */
open class ItemChannelBinding(root: View) : ViewDataBinding(root) {
    val tvName: TextView = root.findViewById(R.id.tvName)
    val tvLock: TextView = root.findViewById(R.id.tvLock)

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Other variable ids return false, telling the caller that this layout has no such
        // variable.
        if (variableId != BR.viewModel) return false
        // The value must be a non-null AirBean, or the cast fails.
        val item = value as AirBean
        tvName.text = item.airName
        // GONE rather than INVISIBLE, so a row without the label keeps no space for it.
        tvLock.visibility = if (item.isShowReward) View.VISIBLE else View.GONE
        return true
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemChannelBinding(inflateLayout(inflater, R.layout.item_channel, parent, attachToParent))
    }
}
