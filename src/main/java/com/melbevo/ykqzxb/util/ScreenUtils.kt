/*
 * Reads screen width and converts dp to px from a given context's display metrics.
 */
package com.melbevo.ykqzxb.util

import android.content.Context

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Rounds as DensityUtil does, but with this context's density.
     */
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
