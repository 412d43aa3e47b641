/*
 * Fills the base list's items with every history row and reloads after each delete, so the
 * observed list matches the table. It also keeps a click listener that the page can set for the
 * child views of a row.
 */
package com.melbevo.ykqzxb.moudle.history

import android.app.Application
import android.view.View
import com.melbevo.ykqzxb.db.HistoryDataBase
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.moudle.base.MYBaseListViewModel

/** The history tab's rows, read from and deleted in the history database. */
class NewHistoryViewModel(app: Application) : MYBaseListViewModel<HistoryEntity>(app) {

    interface HistoryItemClickListener {
        fun onItemChildClick(itemView: View, view: View, item: HistoryEntity, position: Int)
    }

    private var listener: HistoryItemClickListener? = null

    fun initData() {
        loadData()
    }

    fun setItemClickListener(listener: HistoryItemClickListener) {
        this.listener = listener
    }

    override fun loadData() {
        items.value = HistoryDataBase.database.historyDao().getAll()
    }

    fun deleteHistory(item: HistoryEntity) {
        HistoryDataBase.database.historyDao().delete(item)
        // Reads the whole table again after the delete so that items, and any list bound to it,
        // lose the removed row.
        loadData()
    }
}
