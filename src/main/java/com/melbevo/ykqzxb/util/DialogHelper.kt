/*
 * Builds the remotes' dialogs and shows each at once on the given activity. Two are AlertDialogs
 * whose buttons call the lambdas passed in. The third is a CommDialog whose ConfirmListener
 * forwards to lambdas.
 */
package com.melbevo.ykqzxb.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.altetec.lucky.module.wheel.dialog.CommDialog

/** The remotes' dialogs: no infrared emitter, did the device respond, and a confirmation. */
object DialogHelper {

    /**
     * Only the positive button runs onGo; the negative button just closes the dialog.
     */
    fun showHardwareDialog(activity: Activity, onGo: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("未检测到红外发射器")
            .setMessage("当前手机不支持红外遥控，需要外接红外设备才能使用")
            .setPositiveButton("去看看") { _, _ -> onGo() }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Not cancelable, so the user must pick a button: the negative one runs onRemoteReserve, the
     * positive one runs onLocalSwitch.
     */
    fun showChoiceDialog(activity: Activity, onRemoteReserve: () -> Unit = {}, onLocalSwitch: () -> Unit = {}) {
        AlertDialog.Builder(activity)
            .setMessage("设备是否有响应？")
            .setNegativeButton("没有响应") { _, _ -> onRemoteReserve() }
            .setPositiveButton("有响应") { _, _ -> onLocalSwitch() }
            .setCancelable(false)
            .show()
    }

    /**
     * By default it asks whether the device responded: confirm means it did not and the next one
     * should be tried, cancel means it did.
     */
    fun showConfirmDialog(
        activity: FragmentActivity,
        content: String = "设备是否有响应？",
        confirmText: String = "没有响应，试下一个",
        cancelText: String = "有响应",
        onCancel: () -> Unit = {},
        onConfirm: () -> Unit = {}
    ) {
        // Shown through the activity's support fragment manager, tagged with CommDialog's class
        // name.
        CommDialog(content, object : ConfirmListener {
            override fun onConfirm() = onConfirm.invoke()

            override fun onCancel() = onCancel.invoke()
        }, confirmText, cancelText).show(activity.supportFragmentManager, CommDialog::class.java.name)
    }
}
