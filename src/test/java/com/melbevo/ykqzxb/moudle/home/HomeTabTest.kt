/*
 * Builds NewHomeTabActivity and walks its five tabs: each switch must put the expected fragment
 * into realtabcontent and move the selected tint to that tab's icon. The tint is read by drawing
 * the icon's first compound drawable into a bitmap and sampling its centre pixel, which needs the
 * NATIVE graphics mode. The test also registers on EventBus to collect TabDoubleClickEvent
 * positions, and posts ChangeTabEvent to switch tabs from outside.
 */
package com.melbevo.ykqzxb.moudle.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.altetec.lucky.module.finger.FingerTabFragment
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.data.event.ChangeTabEvent
import com.melbevo.ykqzxb.data.event.TabDoubleClickEvent
import com.melbevo.ykqzxb.moudle.history.NewHistoryFragment
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import com.melbevo.ykqzxb.moudle.turntable.WheelTabNewFragment
import com.melbevo.ykqzxb.widget.tab.SimpleMenuItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabTest {

    private val retaps = mutableListOf<Int>()

    @Subscribe
    fun onRetap(event: TabDoubleClickEvent) {
        retaps += event.tabPosition
    }

    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun tabsSwitchTintRetapAndFollowChangeTabEvent() {
        val activity = Robolectric.buildActivity(NewHomeTabActivity::class.java).setup().get()
        val tabHost = activity.mViewBinding.tabhost
        fun tab(i: Int) = tabHost.tabWidget.getChildTabViewAt(i)
        fun iconColor(i: Int): Int {
            // compoundDrawables[0] is the left drawable. Empty bounds would make createBitmap
            // throw, because a bitmap needs a width and height above zero.
            val icon = tab(i).findViewById<SimpleMenuItem>(R.id.ivTabIcon).compoundDrawables[0]
            val bitmap = Bitmap.createBitmap(icon.bounds.width(), icon.bounds.height(), Bitmap.Config.ARGB_8888)
            icon.draw(Canvas(bitmap))
            // Only the centre pixel is compared with the tab_select color.
            return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        }
        fun page() = activity.supportFragmentManager.findFragmentById(R.id.realtabcontent)
        val selected = activity.getColor(R.color.tab_select)
        EventBus.getDefault().register(this)

        assertEquals(5, tabHost.tabWidget.tabCount)
        assertTrue(page() is NewHomeFragment)
        assertEquals(selected, iconColor(0))

        tab(1).performClick()
        // Fragment changes are run on the main looper before page() is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page() is NewHistoryFragment)
        assertEquals(selected, iconColor(1))
        assertNotEquals(selected, iconColor(0))

        // Clicking the tab that is already selected posts TabDoubleClickEvent with position 1.
        // Later clicks on other tabs add nothing to retaps.
        tab(1).performClick()
        assertEquals(listOf(1), retaps)

        // ChangeTabEvent(2) sent through EventBus selects tab 2 just as a click would, tint
        // included.
        EventBus.getDefault().post(ChangeTabEvent(2))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page() is WheelTabNewFragment)
        assertEquals(selected, iconColor(2))

        tab(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page() is NewMineFragment)
        tab(4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page() is FingerTabFragment)
        assertEquals(listOf(1), retaps)
    }
}
