// Stand-in for the lzj sidebar library: a vertical letter index (A..Z, #) that reports the touched letter.
package com.lzj.sidebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

class SideBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnSideBarListener {
        fun onSideBarScroll(word: String?)
    }

    private var listener: OnSideBarListener? = null

    /** The marked letter. */
    var selectedWord: String? = null
        private set

    init {
        orientation = VERTICAL
        (('A'..'Z').map { it.toString() } + "#").forEach { word ->
            addView(TextView(context).apply {
                text = word
                textSize = 11f
                gravity = Gravity.CENTER
                setTextColor(NORMAL)
            }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    fun setSideBarLayout(listener: OnSideBarListener) {
        this.listener = listener
    }

    /** Marks word as the selected letter, in its own colour. */
    fun updateSelectedWord(word: String?) {
        selectedWord = word
        for (i in 0 until childCount) {
            val view = getChildAt(i) as TextView
            view.setTextColor(if (view.text.toString() == word) SELECTED else NORMAL)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            val letter = (0 until childCount).map { getChildAt(it) as TextView }
                .firstOrNull { event.y >= it.top && event.y < it.bottom } ?: return true
            val word = letter.text.toString()
            if (word != selectedWord) {
                updateSelectedWord(word)
                listener?.onSideBarScroll(word)
            }
        }
        return true
    }

    companion object {
        private val NORMAL = Color.parseColor("#666666")
        private val SELECTED = Color.parseColor("#1E6FE8")
    }
}
