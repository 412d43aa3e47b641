/*
 * Shows a single-choice list of one to four fingers, preset to the stored winner index. Saving
 * writes the chosen index through SettingStore and then calls the callback.
 */
package com.altetec.lucky.module.finger.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melbevo.ykqzxb.data.bean.FingerSetting
import com.melbevo.ykqzxb.moudle.search.NewSearchViewModel.ActionCallback
import com.melbevo.ykqzxb.util.SettingStore

/** Lets the user choose how many fingers win (1 to 4); saving stores it and tells the callback. */
class FingerSetDialog(private val callback: ActionCallback) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // choice is a zero-based index; for example, the item built as "${1 + 1}个" has index 1.
        // Tapping an item only updates this local variable, and only the positive button stores
        // it, so cancelling keeps the saved value.
        var choice = SettingStore.instance().fingerSetting().winnerIndex()
        return AlertDialog.Builder(requireContext())
            .setTitle("选中手指数")
            .setSingleChoiceItems(Array(4) { "${it + 1}个" }, choice) { _, which -> choice = which }
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                SettingStore.instance().saveFingerSetting(FingerSetting(choice))
                callback.onAction()
            }
            .create()
    }
}
