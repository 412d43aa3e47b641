/*
 * Receives a dialog's answer; onCancel does nothing unless overridden.
 */
package com.melbevo.ykqzxb.util

/** The answer given in a CommDialog. */
interface ConfirmListener {
    fun onConfirm()

    fun onCancel() {}
}
