/*
 * Declares one flag that a screen implements to say whether ads should show on it.
 */
package com.melbevo.ykqzxb.util

/** A screen that shows ads, and whether it wants them. */
interface AdListener {
    val isAdEnabled: Boolean
}
