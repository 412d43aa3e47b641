/*
 * Builds a DiffUtil callback that uses equals for both checks, so a changed item shows as removed
 * and inserted rather than updated.
 */
package com.melbevo.ykqzxb.common

import androidx.recyclerview.widget.DiffUtil

/** Shared list helpers. */
object ListHelper {
    /** Compares list items by equality. */
    fun <T : Any> itemCallback(): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
