/*
 * Lists the wheels that WheelDataManager stores and reloads them whenever an UpdateWheelEvent
 * arrives, which the editor posts on each save. Choosing a wheel posts SelectWheelEvent for the
 * wheel tab and closes the page. Adding opens the editor with no wheel, so the editor starts
 * blank.
 */
package com.melbevo.ykqzxb.moudle.turntable

import android.app.Application
import android.os.Bundle
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.event.SelectWheelEvent
import com.melbevo.ykqzxb.data.event.UpdateWheelEvent
import com.melbevo.ykqzxb.moudle.base.MYBaseListViewModel
import com.melbevo.ykqzxb.util.WheelDataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The stored wheels: add, delete and select one; the list follows the wheels the editor saves. */
class WheelQuestionListViewModel(app: Application, bundle: Bundle) : MYBaseListViewModel<WheelData>(app) {

    override val needsEventBus = true

    override fun loadData() {
        items.value = WheelDataManager.getInstance().wheelList
    }

    fun addWheel(fragment: NewWheelQuestionListFragment) {
        NewWheelAddOrEditFragment.start(fragment, null)
    }

    /** Deletes the wheel; when it was the current one, the wheel tab switches to the first that remains. */
    fun deleteWheel(position: Int, data: WheelData) {
        val manager = WheelDataManager.getInstance()
        // Compared before deleting, because afterwards currentWheel resolves against the shortened
        // list.
        val wasCurrent = manager.currentWheel.id == data.id
        manager.deleteWheel(data)
        loadData()
        // The saved current id now matches no stored wheel, so currentWheel resolves to the first
        // wheel left.
        if (wasCurrent) EventBus.getDefault().post(SelectWheelEvent(manager.currentWheel))
    }

    fun selectWheel(fragment: NewWheelQuestionListFragment, position: Int) {
        // Takes the wheel from items, so the posted wheel is the row shown at that position.
        EventBus.getDefault().post(SelectWheelEvent(items.value!![position]))
        fragment.finishPage()
    }

    /**
     * Delivered on the main thread, so loadData can set items.value directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWheel(event: UpdateWheelEvent) {
        loadData()
    }
}
