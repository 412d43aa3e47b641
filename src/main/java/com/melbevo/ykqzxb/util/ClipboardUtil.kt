/*
 * Copies a string to the system clipboard as plain text.
 */
package com.melbevo.ykqzxb.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts a text on the clipboard. */
object ClipboardUtil {
    fun copy(text: String, context: Context) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held; the clip is labelled text.
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
