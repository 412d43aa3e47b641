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
        compoundDrawablePadding = (4 * resources.displayMetrics.density).toInt()
    }
}
