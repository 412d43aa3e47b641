/*
 * Runs a pick-a-finger round: each finger pressed on the area gets a marker, then a highlight
 * steps around the markers and randomly chosen ones are shown as selected. state goes from 0
 * (pressing) to 1 (stepping) to 2 (result shown), and a new press in state 0 or 2 starts over.
 * touchHandler holds the start countdown and stepHandler the stepping and result callbacks;
 * cancelAll clears both. fingerViews keeps markers in the order added until showResult shuffles
 * it.
 */
package com.altetec.lucky.module.finger

import android.app.Application
import android.os.Handler
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.databinding.ObservableField
import com.altetec.lucky.R
import com.melbevo.ykqzxb.moudle.base.MYBaseViewModel
import com.melbevo.ykqzxb.data.bean.FingerSetting
import com.melbevo.ykqzxb.util.DensityUtil
import com.melbevo.ykqzxb.util.SettingStore
import java.util.ArrayList
import java.util.Collections

class FingerTabViewModel(app: Application) : MYBaseViewModel(app) {
    // 状态：0=点击中，1=选择序列中，2=选择已完成待重置
    var state = 0

    /**
     * Handler() binds to the looper of the thread that constructs the view model, so its callbacks
     * run there.
     */
    var touchHandler = Handler()

    var maxSteps = 0
    private var stepHandler = Handler()
    var intervalMs = 300L

    var currentImage: ImageView? = null
    var currentIndex = 0
    // 选中与未选中时的图片资源
    var yesResId = R.drawable.finger_yes
    var noResId = R.drawable.finger_no

    var settings: FingerSetting = SettingStore.instance().fingerSetting()

    var fingerVisible: ObservableField<Boolean> = ObservableField(false)

    var fingerViews = ArrayList<ImageView>()
    var fingerSize = DensityUtil.dp2px(50)

    var fragment:FingerTabFragment ?=null

    var touching=false

    fun onFingerDown(rl: RelativeLayout, x: Float, y: Float) {
        // Presses during state 1 are ignored so a running sequence is left alone.
        if (state == 0 || state == 2) {
            // 开始新的按压会话
            currentIndex = 0
            state = 0
            fingerViews.clear()
            rl.removeAllViews()
            touching = true
            fingerVisible.set(true)
            addFinger(rl, x, y)
        }
    }

    // 新增手指
    fun addFinger(rl: RelativeLayout, x: Float, y: Float) {
        fragment?.let {
            val fingerView = ImageView(it.context)
            rl.addView(fingerView)
            // The view is added first so the parent has already given it RelativeLayout params;
            // the margins centre the marker on the touch point, e.g. x 200 with a fingerSize of
            // 100 px gives leftMargin 150.
            val fp = fingerView.layoutParams as RelativeLayout.LayoutParams
            fp.width = fingerSize
            fp.height = fingerSize
            fp.topMargin = y.toInt() - fingerSize / 2
            fp.leftMargin = x.toInt() - fingerSize / 2
            fingerView.setImageResource(R.drawable.finger_no)
            fingerViews.add(fingerView)
        }

    }

    fun onExtraPointerDown(rl: RelativeLayout, event: MotionEvent) {
        if(touching){
            // Uses the coordinates of the pointer at the highest index.
            val idx = event.pointerCount - 1
            val x = event.getX(idx)
            val y = event.getY(idx)
            addFinger(rl, x, y)
            // Each added finger restarts the 3000 ms countdown, so the sequence starts once no
            // finger has been added for three seconds.
            touchHandler.removeCallbacksAndMessages(null)
            touchHandler.postDelayed({
                startSequence()
            }, 3000)
        }
    }

    fun onFingerUp(rl: RelativeLayout) {
        // 只有在点击中状态下抬起才清空手指
        if (state == 0) {
            fingerViews.clear()
            rl.removeAllViews()

            touchHandler.removeCallbacksAndMessages(null)
            fingerVisible.set(false)
            touching = false
        }
    }

    fun startSequence() {
        touchHandler.removeCallbacksAndMessages(null)
        if (state == 0 && touching) {
            // Cleared even with one finger or none, and then state stays 0, so later extra fingers
            // are ignored until a new press.
            touching = false
            if (fingerViews.size > 1) {
                state = 1
                // With 3 fingers maxSteps is 9; advanceStep keeps running until currentIndex
                // reaches 10, so there are 10 highlights, the last on index 9 % 3 = 0.
                maxSteps = fingerViews.size * 3
                stepHandler.postDelayed(stepTask, 10)
            }
        }
    }

    // 定时切换下一张
    private val stepTask = Runnable { advanceStep() }

    fun advanceStep() {
        currentImage?.setImageResource(noResId)
        currentImage = fingerViews[currentIndex % fingerViews.size]
        currentImage?.setImageResource(yesResId)
        currentIndex++
        if (currentIndex > maxSteps) {
            // 顺序结束，延迟再进入结果展示
            stepHandler.postDelayed({ showResult() }, intervalMs)
        } else {
            stepHandler.postDelayed(stepTask, intervalMs)
        }
    }

    fun showResult() {
        currentImage?.setImageResource(noResId)
        val total = fingerViews.size
        // winnerIndex() + 1 is the number of markers marked, capped at the finger count:
        // winnerIndex 4 with 3 fingers marks all 3.
        var yesCount = settings.winnerIndex() + 1
        if (yesCount > total) yesCount = total
        // 打乱
        Collections.shuffle(fingerViews)
        for (i in 0 until yesCount) {
            fingerViews[i].setImageResource(yesResId)
        }
        // State 2 lets the next press begin a new round.
        state = 2
    }
    fun cancelAll() {
        touchHandler.removeCallbacksAndMessages(null)
        stepHandler.removeCallbacksAndMessages(null)
        state = 0
    }

    fun resetSettings() {
        settings=SettingStore.instance().fingerSetting()
    }
}
