/*
 * Collects extras, flags and a request code through chained calls, then builds one Intent and
 * starts it from whatever was given to with(). startFragment targets ContainerActivity and adds
 * the fragment's class name under EXTRA_FRAGMENT, leaving the builder's own extras untouched. A
 * request code of 0 or more starts for a result from a fragment or an activity; otherwise a plain
 * start is made.
 */
package com.melbevo.ykqzxb.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.melbevo.ykqzxb.moudle.base.ContainerActivity
import java.io.Serializable

/**
 * Starts an activity, or a page (fragment) in ContainerActivity, from a fragment, an activity or a context,
 * with extras, flags and a request code.
 */
class IntentBuilder private constructor(private val from: Any) {

    /**
     * Filled by putExtra and copied into the intent at start.
     */
    private val extras = Bundle()
    private var flags = 0
    /**
     * -1 means no result is wanted.
     */
    private var requestCode = -1

    fun putExtra(key: String, value: Any?): IntentBuilder = apply {
        // Branch order matters: String and the boxed types match before Parcelable and
        // Serializable, though String is also Serializable. A list holding only Strings, or an
        // empty list, becomes a string array list. Any other list must hold only Parcelables, or
        // the cast throws ClassCastException.
        when (value) {
            // A null value is stored as a null string, so the key is present with no value.
            null -> extras.putString(key, null)
            is String -> extras.putString(key, value)
            is Int -> extras.putInt(key, value)
            is Long -> extras.putLong(key, value)
            is Boolean -> extras.putBoolean(key, value)
            is Parcelable -> extras.putParcelable(key, value)
            is List<*> -> if (value.all { it is String }) extras.putStringArrayList(key, ArrayList(value.map { it as String }))
            else extras.putParcelableArrayList(key, ArrayList(value.map { it as Parcelable }))
            is Serializable -> extras.putSerializable(key, value)
            else -> throw IllegalArgumentException("unsupported extra $key: ${value.javaClass}")
        }
    }

    /**
     * Flags accumulate: adding 1 and then 4 leaves 5.
     */
    fun addFlags(flags: Int): IntentBuilder = apply { this.flags = this.flags or flags }

    fun requestCode(requestCode: Int): IntentBuilder = apply { this.requestCode = requestCode }

    fun startActivity(cls: Class<out Activity>) = start(cls, extras)

    /**
     * Copies the extras before adding EXTRA_FRAGMENT, so the builder's own bundle stays without
     * it.
     */
    fun startFragment(cls: Class<out Fragment>) =
        start(ContainerActivity::class.java, Bundle(extras).apply { putString(ContainerActivity.EXTRA_FRAGMENT, cls.name) })

    private fun start(cls: Class<out Activity>, extras: Bundle) {
        // A fragment must be attached, or requireContext throws.
        val context = when (from) {
            is Fragment -> from.requireContext()
            is Context -> from
            else -> throw IllegalArgumentException("cannot start from ${from.javaClass}")
        }
        val intent = Intent(context, cls).putExtras(extras).addFlags(flags)
        when {
            // Started from the fragment itself, so the fragment's own onActivityResult receives
            // the result.
            requestCode >= 0 && from is Fragment -> from.startActivityForResult(intent, requestCode)
            requestCode >= 0 && from is Activity -> from.startActivityForResult(intent, requestCode)
            else -> {
                // Starting from a context that is not an activity needs a new task.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Accepts any object; start rejects anything that is not a Fragment or a Context.
         */
        fun with(from: Any) = IntentBuilder(from)
    }
}
