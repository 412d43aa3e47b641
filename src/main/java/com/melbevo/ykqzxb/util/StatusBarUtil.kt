/*
 * Changes the status bar through the window. setTransparent lets the layout extend beneath a
 * transparent bar, and setLightMode switches the bar's icons to dark. Both keep the flags already
 * set and do nothing for a null activity.
 */
package com.melbevo.ykqzxb.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Status bar look of a page: drawn over by the page, and dark icons on a light page. */
object StatusBarUtil {
    fun setTransparent(activity: Activity?) {
        val window = activity?.window ?: return
        window.statusBarColor = Color.TRANSPARENT
        // ORed in, so flags set earlier, such as light mode, survive.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setLightMode(activity: Activity?) {
        val decor = activity?.window?.decorView ?: return
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
