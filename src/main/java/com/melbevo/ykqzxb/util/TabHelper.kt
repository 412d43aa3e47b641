/*
 * Sets up a FragmentTabHost with five tabs, each pairing a page class with a label and an icon,
 * inside R.id.realtabcontent. setup must run once before tabs are read. Each tab view's click
 * first tells the registered OnTabClickListener, then switches tabs. The switch fires the host's
 * tab-changed listener when the tab actually changes.
 */
package com.melbevo.ykqzxb.util

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTabHost
import com.altetec.lucky.module.finger.FingerTabFragment
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.history.NewHistoryFragment
import com.melbevo.ykqzxb.moudle.home.NewHomeFragment
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import com.melbevo.ykqzxb.moudle.turntable.WheelTabNewFragment
import com.melbevo.ykqzxb.widget.tab.SimpleMenuItem

/** Builds the main tabs in a FragmentTabHost; a tap on a tab is reported before the tab switches. */
class TabHelper(
    private val tabHost: FragmentTabHost,
    private val fragmentManager: FragmentManager,
    private val context: Context,
) {
    interface OnTabClickListener {
        fun onTabClick(view: View?, index: Int)
    }

    /**
     * List order is the tab order, and it gives the index passed to the click listener: 0 is home,
     * 2 is wheel and 4 is finger.
     */
    private val tabs = listOf(
        Triple(NewHomeFragment::class.java, R.string.tab_home, R.drawable.tab_home),
        Triple(NewHistoryFragment::class.java, R.string.tab_history, R.drawable.tab_history),
        Triple(WheelTabNewFragment::class.java, R.string.tab_wheel, R.drawable.tab_wheel),
        Triple(NewMineFragment::class.java, R.string.tab_mine, R.drawable.tab_mine),
        Triple(FingerTabFragment::class.java, R.string.tab_finger, R.drawable.tab_finger),
    )

    /**
     * May be set before or after setup, because the click handlers read it at click time.
     */
    private var onTabClickListener: OnTabClickListener? = null

    fun setup() {
        // Must come before addTab; the tab pages go into the view with this id.
        tabHost.setup(context, fragmentManager, R.id.realtabcontent)
        tabHost.tabWidget.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        tabs.forEachIndexed { index, (page, label, icon) ->
            val indicator = SimpleMenuItem(context).apply {
                id = R.id.ivTabIcon
                text = context.getString(label)
                // mutate gives this tab its own drawable state, so changes to it do not reach
                // other users of the same resource.
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, icon)!!.mutate(), null, null, null)
            }
            // Tags are the page classes' simple names, and the tab-changed listener receives these
            // tags.
            tabHost.addTab(tabHost.newTabSpec(page.simpleName).setIndicator(indicator), page, null)
            // Replaces the tab widget's own click handling, so only this handler switches tabs.
            tabHost.tabWidget.getChildTabViewAt(index).setOnClickListener {
                onTabClickListener?.onTabClick(it, index)
                // Reporting comes first, so the listener sees the click while the old tab is still
                // current.
                tabHost.currentTab = index
            }
        }
    }

    fun setOnTabChangedListener(listener: (String?) -> Unit) = tabHost.setOnTabChangedListener(listener)

    fun setOnTabClickListener(listener: OnTabClickListener) {
        onTabClickListener = listener
    }

    /**
     * Counts the tabs the host holds: 0 before setup, 5 after.
     */
    fun getTabCount(): Int = tabHost.tabWidget.tabCount
}
