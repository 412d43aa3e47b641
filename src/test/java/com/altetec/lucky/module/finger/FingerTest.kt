/*
 * Drives the finger tab under Robolectric. ContainerActivity hosts FingerTabFragment, and
 * multi-pointer MotionEvents go straight to its finger layout. The main looper's clock is advanced
 * to run the countdown and the rounds. Each mark is an ImageView child of that layout, judged by
 * the drawable it was created from, finger_no or finger_yes. The tests cover the 3000 ms
 * countdown, restarts and clearing, the start button, the winner setting, recreation mid-round and
 * timers cancelled on destroy.
 */
package com.altetec.lucky.module.finger

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.altetec.lucky.R
import com.altetec.lucky.module.finger.dialog.FingerSetDialog
import com.melbevo.ykqzxb.TestSupport
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment
import com.melbevo.ykqzxb.util.SettingStore
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FingerTest {
    @After fun tearDown() = TestSupport.reset()

    /**
     * Lazy, so each test builds its activity on first use, with FingerTabFragment named as the
     * page ContainerActivity hosts.
     */
    private val controller by lazy { Robolectric.buildActivity(ContainerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ContainerActivity::class.java)
            .putExtra(ContainerActivity.EXTRA_FRAGMENT, FingerTabFragment::class.java.name)).setup() }
    /**
     * Getters rather than stored values, so after controller.recreate they reach the new
     * activity's page and layout.
     */
    private val page get() = controller.get().page as FingerTabFragment
    private val rl get() = page.mViewBinding.rlFinger

    /**
     * Runs main-looper tasks that fall due within ms of the current fake time.
     */
    private fun after(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Sends [action] with the fingers at [points] (x, y pairs). */
    private fun touch(action: Int, vararg points: Float) {
        // Points come in x, y pairs: 300, 500, 600, 800 make n = 2, with pointer ids 0 and 1.
        val n = points.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
        // Dispatched to the finger layout itself, so the page receives it as a touch on that view.
        rl.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun fingers(count: Int) {
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // Each POINTER_DOWN carries all i fingers so far: for i = 2, FloatArray(4) gives (100,
        // 200) and (300, 400).
        for (i in 2..count) touch(MotionEvent.ACTION_POINTER_DOWN, *FloatArray(2 * i) { 100f * (it + 1) })
    }

    /**
     * Maps each child ImageView, in child order, to the drawable resource it was created from.
     */
    private fun marks(layout: RelativeLayout = rl) =
        (0 until layout.childCount).map { shadowOf((layout.getChildAt(it) as ImageView).drawable).createdFromResId }

    /**
     * Winners are the marks showing finger_yes.
     */
    private fun winners(layout: RelativeLayout = rl) = marks(layout).count { it == R.drawable.finger_yes }

    @Test
    fun twoFingersCountDownHighlightAndOneWins() {
        assertEquals("手指", page.topBar!!.topBar.title.toString())
        val hint = page.mViewBinding.tvHint
        touch(MotionEvent.ACTION_DOWN, 300f, 500f)
        val mark = rl.getChildAt(0).layoutParams as RelativeLayout.LayoutParams
        // The mark is centred on the touch, with its width used for both offsets.
        assertEquals(300 - mark.width / 2 to 500 - mark.width / 2, mark.leftMargin to mark.topMargin)
        assertEquals(View.GONE, hint.visibility)
        // A second pointer joins, and both marks show finger_no until the countdown ends.
        touch(MotionEvent.ACTION_POINTER_DOWN, 300f, 500f, 600f, 800f)
        assertEquals(listOf(R.drawable.finger_no, R.drawable.finger_no), marks())
        // The countdown lasts 3000 ms: no winner at 2990 ms, one winner at 3020 ms.
        after(2990)
        assertEquals(0, winners())
        after(30)
        assertEquals(1, winners())
        after(3000)
        // Three seconds later the round's index stands at 2 × 3 + 1 = 7 for two fingers, and the
        // winner stays marked.
        assertEquals(2 * 3 + 1, page.viewModel.currentIndex)
        assertEquals(1, winners())
        // Lifting the finger keeps the result on screen.
        touch(MotionEvent.ACTION_UP, 300f, 500f)
        assertEquals(1, winners())
        // A new touch after the lift clears the old round, leaving only the new mark.
        touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        assertEquals(listOf(R.drawable.finger_no), marks())
    }

    @Test
    fun oneFingerStartsNothingAndLiftingClears() {
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // One finger plus the start button gives no round: after 6 s the single mark is still
        // finger_no.
        page.mViewBinding.root.findViewById<View>(R.id.btnStart).performClick()
        after(6000)
        assertEquals(listOf(R.drawable.finger_no), marks())
        // Sends a DOWN at (100, 100) again, then adds a second pointer.
        fingers(2)
        // Lifting a finger mid-countdown removes every mark and shows the hint again, and no round
        // fires later.
        touch(MotionEvent.ACTION_POINTER_UP, 100f, 100f, 200f, 200f)
        assertEquals(0, rl.childCount)
        assertEquals(View.VISIBLE, page.mViewBinding.tvHint.visibility)
        after(6000)
        assertEquals(0, rl.childCount)
    }

    @Test
    fun extraFingerRestartsCountdownAndStartButtonGoesAtOnce() {
        fingers(2)
        after(2000)
        // A third finger 2000 ms in restarts the 3000 ms countdown: there is no winner 2000 ms
        // later, and one after 3100 ms.
        touch(MotionEvent.ACTION_POINTER_DOWN, 100f, 100f, 200f, 200f, 300f, 300f)
        after(2000)
        assertEquals(0, winners())
        after(1100)
        assertEquals(1, winners())
        // A fresh DOWN straight after the result, with no lift before it, leaves all three marks.
        touch(MotionEvent.ACTION_DOWN, 1f, 1f)
        assertEquals(3, rl.childCount)
        after(4000)
        fingers(2)
        // The start button skips the countdown, giving a winner within 20 ms.
        page.mViewBinding.root.findViewById<View>(R.id.btnStart).performClick()
        after(20)
        assertEquals(1, winners())
    }

    @Test
    fun settingChangesTheWinnerCount() {
        page.mViewBinding.root.findViewById<View>(R.id.btnSet).performClick()
        // Runs the pending main-looper work so the dialog exists before it is looked up.
        after(0)
        // Found in the page's child fragment manager under FingerTabFragment's class name as tag.
        val dialog = (page.childFragmentManager.findFragmentByTag(FingerTabFragment::class.java.name) as FingerSetDialog).dialog as AlertDialog
        // Picks row 2 of the list, then confirms with the positive button.
        dialog.listView.performItemClick(null, 2, 2)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        after(0)
        assertFalse(dialog.isShowing)
        // The choice is stored as winner index 2 and read back through a new SettingStore.
        assertEquals(2, SettingStore.instance().fingerSetting().winnerIndex())
        for ((count, won) in listOf(4 to 3, 2 to 2)) {
            fingers(count)
            // Waits for the countdown plus 300 ms × (3 × count + 3): 7500 ms for four fingers,
            // 5700 ms for two. After this full wait, a new DOWN starts a fresh round.
            after(3000 + 300L * (3 * count + 3))
            assertEquals(count, rl.childCount)
            // Index 2 gives three winners among four fingers and two among two.
            assertEquals(won, winners())
        }
    }

    @Test
    fun pageRecreatedDuringARoundTakesTouchesAgain() {
        fingers(2)
        // Recreates 3100 ms into a round, after the countdown has ended.
        after(3100)
        val viewModel = page.viewModel
        controller.recreate()
        // The activity is replaced, but the page's view model is the same object.
        assertSame(viewModel, page.viewModel)
        fingers(2)
        after(3000 + 300L * 9)
        // Sorted so the check does not depend on which finger wins; the new layout gets one winner
        // out of two.
        assertEquals(listOf(R.drawable.finger_no, R.drawable.finger_yes), marks().sorted())
    }

    @Test
    fun mineIconOpensMineAndLeavingCancelsTimers() {
        page.topBar!!.findViewById<View>(R.id.ivImage).performClick()
        // Robolectric records the started intent instead of launching it.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(NewMineFragment::class.java.name, intent.getStringExtra(ContainerActivity.EXTRA_FRAGMENT))
        fingers(3)
        // Held before destroy so the old layout can still be checked afterwards.
        val left = rl
        controller.pause().stop().destroy()
        // Ten seconds covers the countdown and the round; no winner on the old layout means
        // destroying the page cancelled its timers.
        after(10000)
        assertEquals(0, winners(left))
    }
}
