/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.melbevo.ykqzxb.util

import android.util.Log

object LogUtils {
    fun log(message: String) {
        Log.d("ykqzxb", message)
    }
}
