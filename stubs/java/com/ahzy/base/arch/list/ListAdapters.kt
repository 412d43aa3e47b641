// Stand-in for the maker's list library: builds the adapter of a list page from its item layout. Taps on an item
// (and on the views its binding wires to the listener variable) go to the page's onItemChildClick.
package com.ahzy.base.arch.list

import androidx.recyclerview.widget.DiffUtil
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.base.arch.list.adapter.ItemClickListener

fun <T> ItemClickListener<T>.createAdapter(variableId: Int, layoutId: Int, listenerVariableId: Int): CommonAdapter<T> =
    object : CommonAdapter<T>(object : DiffUtil.ItemCallback<T & Any>() {
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem === newItem
        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem == newItem
    } as DiffUtil.ItemCallback<T>, variableId, this, listenerVariableId) {
        override fun getItemLayoutId(viewType: Int) = layoutId
    }
