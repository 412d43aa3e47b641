/*
 * Converts dp to pixels with the system display density.
 */
package com.melbevo.ykqzxb.util

import android.content.res.Resources

object DensityUtil {
    /**
     * Adding 0.5 rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5, so 28 px.
     */
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
