/*
 * Builds a plain AlertDialog with the given message and button labels. The two buttons call the
 * listener's onConfirm and onCancel; with a null listener, both buttons only close the dialog.
 */
package com.altetec.lucky.module.wheel.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melbevo.ykqzxb.util.ConfirmListener

/** A question with a confirm and a cancel button, answered through its ConfirmListener. */
class CommDialog(
    private val content: String = "",
    private val listener: ConfirmListener? = null,
    private val confirmText: String = "确定",
    private val cancelText: String = "取消"
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(content)
            .setPositiveButton(confirmText) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(cancelText) { _, _ -> listener?.onCancel() }
            .create()
}
