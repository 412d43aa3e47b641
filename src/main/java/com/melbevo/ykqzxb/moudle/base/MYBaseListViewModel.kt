/*
 * Base list view model whose items LiveData carries the whole current list, which subclasses set
 * from loadData.
 */
package com.melbevo.ykqzxb.moudle.base

import android.app.Application
import androidx.lifecycle.MutableLiveData

/** View model of a list page: loadData() fills items, which the page shows in its adapter. */
abstract class MYBaseListViewModel<T>(app: Application) : MYBaseViewModel(app) {

    /**
     * Starts with no value, so observers see nothing until loadData sets a list.
     */
    val items = MutableLiveData<List<T>>()

    abstract fun loadData()
}
