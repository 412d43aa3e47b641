/*
 * Gives TextWatcher's three callbacks empty bodies. An object implementing this interface is still
 * a TextWatcher and can be passed to addTextChangedListener.
 */
package com.melbevo.ykqzxb.util

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher whose callbacks default to doing nothing, so that a user overrides only what it needs. */
interface TextWatcherListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
