/*
 * Binds one search result: the adapter hands it an AirBean under BR.viewModel, and the row shows
 * only that bean's name.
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

class ItemSearchBinding(root: View) : ViewDataBinding(root) {
    val tvName: TextView = root.findViewById(R.id.tvName)

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Any other id returns false; a null or non-AirBean value fails the cast below.
        if (variableId != BR.viewModel) return false
        tvName.text = (value as AirBean).airName
        return true
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemSearchBinding(inflateLayout(inflater, R.layout.item_search, parent, attachToParent))
    }
}
