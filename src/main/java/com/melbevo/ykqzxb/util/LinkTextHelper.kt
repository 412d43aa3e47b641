/*
 * Wraps a name in a SpannableString whose single PrivacyDialog.UrlLinkSpan covers every character
 * of it.
 */
package com.melbevo.ykqzxb.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.altetec.lucky.module.splash.dialog.PrivacyDialog

/** Builds link texts: the whole name opens its web page. */
object LinkTextHelper {
    /**
     * Returns this same object.
     */
    fun getInstance() = this

    fun createLink(context: Context, name: String, url: String?, color: Int?) = SpannableString(name).apply {
        setSpan(PrivacyDialog.UrlLinkSpan(context, url, name, color), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
