/*
 * Caps the RecyclerView's measured height once setMaxHeight has been given a positive value.
 */
package com.altetec.lucky.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that grows with its items up to the height given in setMaxHeight. */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var maxHeight = 0

    fun setMaxHeight(height: Int) {
        maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST lets the list be shorter than the cap but never taller; for example, a cap of
        // 600 measures at most 600 px. A value of zero or less keeps the parent's own spec.
        super.onMeasure(widthSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec)
    }
}
