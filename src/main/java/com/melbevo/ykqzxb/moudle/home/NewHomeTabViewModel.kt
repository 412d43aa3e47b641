/*
 * Passes ChangeTabEvent positions from the event bus, on the main thread, to whichever TabListener
 * is bound. An event that arrives before bindTabListener is dropped, because the listener is still
 * null.
 */
package com.melbevo.ykqzxb.moudle.home

import android.app.Application
import com.melbevo.ykqzxb.data.event.ChangeTabEvent
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeTabViewModel(
    val app: Application,
) : MYBaseViewModel(app) {
    override val needsEventBus = true

    interface TabListener {
        fun selectTab(position: Int)
    }

    /**
     * Holds only one listener, so a later bind replaces the earlier one.
     */
    private var tabListener: TabListener? = null

    fun bindTabListener(listener: TabListener) {
        tabListener = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTab(changeTabEvent: ChangeTabEvent) {
        tabListener?.selectTab(changeTabEvent.tabPosition)
    }
}
