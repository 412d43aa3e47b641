/*
 * Shortens the text on every setText once setMaxLength holds a positive count.
 */
package com.altetec.lucky.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView that shows a text longer than setMaxLength's count cut to that count, followed by "…". */
class MaxLengthTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var maxLength = 0

    fun setMaxLength(length: Int) {
        maxLength = length
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Only text longer than the limit is cut: with a limit of 5, "abcdefg" shows "abcde…".
        // Changing the limit takes effect only at the next setText.
        val cut = maxLength > 0 && text != null && text.length > maxLength
        super.setText(if (cut) text!!.subSequence(0, maxLength).toString() + "…" else text, type)
    }
}
