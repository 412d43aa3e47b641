// Stand-in for the maker's list library: the tap callback of CommonAdapter (itemView, the tapped view, item, position).
package com.ahzy.base.arch.list.adapter

import android.view.View

fun interface ItemClickListener<T> {
    fun onItemClick(itemView: View, view: View, item: T, position: Int)
}
