/*
 * Base of the list pages, wiring the layout's recyclerView, the adapter and the view model's items
 * once the view exists. The items LiveData is the only data path: each new list goes to the
 * adapter and toggles the empty view, and loadData fills it unless the page opts out.
 */
package com.melbevo.ykqzxb.moudle.base

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ahzy.base.arch.list.adapter.CommonAdapter
import com.ahzy.base.arch.list.adapter.ItemClickListener
import com.melbevo.ykqzxb.R

/**
 * Base of the list pages: shows the view model's items in [adapter] on the layout's recyclerView, with the
 * empty-state layout while there are none; taps on an item or its child views come to onItemChildClick.
 */
abstract class MYBaseListFragment<VB : ViewDataBinding, VM : MYBaseListViewModel<T>, T> : MYBaseFragment<VB, VM>(),
    ItemClickListener<T> {

    abstract val adapter: CommonAdapter<T>

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /** False when the page loads its data itself. */
    open fun autoLoadData(): Boolean = true
    open fun isRefreshEnabled(): Boolean = true
    open fun isLoadMoreEnabled(): Boolean = true

    /** Wires the button of the empty-state layout. */
    open fun initAddButton() {}

    abstract fun onItemChildClick(itemView: View, view: View, item: T, position: Int)

    /**
     * Item clicks and child clicks reach the same handler.
     */
    override fun onItemClick(itemView: View, view: View, item: T, position: Int) =
        onItemChildClick(itemView, view, item, position)

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout must contain a RecyclerView with id recyclerView; this lookup runs again for
        // every new view.
        mViewBinding.root.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = createLayoutManager()
            it.adapter = adapter
        }
        // initAddButton runs only when an empty-state view was inflated.
        if (mRootView != null) initAddButton()
        // Observed with viewLifecycleOwner, so a rebuilt view gets a fresh observer and the old
        // one goes away with the old view.
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // An empty list shows the empty-state view, for example after the last row is deleted.
            showEmptyView(it.isEmpty())
        }
        if (autoLoadData()) viewModel.loadData()
    }
}
