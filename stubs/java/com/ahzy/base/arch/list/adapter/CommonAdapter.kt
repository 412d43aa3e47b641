// Stand-in for the maker's list library (com.ahzy.base.arch.list): a RecyclerView adapter over bindings.
// Each item's binding gets the item as variable variableId; a tap on the item view, or on any view that the
// binding wires to the listener variable listenerVariableId, reaches clickListener with the item and position.
package com.ahzy.base.arch.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class CommonAdapter<T>(
    callback: DiffUtil.ItemCallback<T>,
    private val variableId: Int,
    private val clickListener: ItemClickListener<T>? = null,
    private val listenerVariableId: Int = 0,
) : ListAdapter<T, CommonAdapter.BindingHolder>(
    // lists are compared on the calling thread, so a submitted list shows after the next main-looper turn
    AsyncDifferConfig.Builder(callback).setBackgroundThreadExecutor { it.run() }.build()
) {

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun getItemLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder =
        BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), getItemLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = getItem(position)
        holder.binding.setVariable(variableId, item)
        val click = View.OnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(holder.itemView, v, getItem(pos), pos)
        }
        holder.itemView.setOnClickListener(click)
        if (listenerVariableId != 0) holder.binding.setVariable(listenerVariableId, click)
    }
}
