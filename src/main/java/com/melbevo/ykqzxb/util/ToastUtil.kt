/*
 * Shows short toasts from whatever owner is at hand.
 */
package com.melbevo.ykqzxb.util

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

object ToastUtil {
    /** Shows a short toast from a fragment, an activity or a context. */
    fun show(owner: Any, text: String) {
        // A detached fragment has no context, and an owner that is neither a fragment nor a
        // context matches nothing; in both cases no toast shows.
        val context = (owner as? Fragment)?.context ?: owner as? Context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
