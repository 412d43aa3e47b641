/*
 * A centred text view used as a tab indicator. It re-pads itself on every size change, so its left
 * icon and label sit together in the middle.
 */
package com.melbevo.ykqzxb.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A tab indicator: its label with the tab's icon as the left compound drawable. */
class SimpleMenuItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        // 4 dp between icon and label, converted as 4 × density and truncated.
        compoundDrawablePadding = (4 * resources.displayMetrics.density).toInt()
    }

    /** Keeps the icon beside the centred label rather than at the tab's left edge. */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val content = (compoundDrawables[0]?.intrinsicWidth ?: 0) + compoundDrawablePadding + paint.measureText(text.toString()).toInt()
        // Width 200 with icon 24, padding 8 and text 40 gives content 72, so 64 px of padding on
        // each side; content wider than the view gives 0.
        val side = ((w - content) / 2).coerceAtLeast(0)
        setPadding(side, paddingTop, side, paddingBottom)
    }
}
