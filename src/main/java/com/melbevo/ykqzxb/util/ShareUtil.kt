/*
 * Shares the wheel being edited as plain text through the system chooser.
 */
package com.melbevo.ykqzxb.util

import android.content.Intent
import com.melbevo.ykqzxb.moudle.turntable.NewWheelAddOrEditFragment

object ShareUtil {
    /** Hands the edited wheel as text, its question then one option a line, to the system share sheet. */
    fun share(fragment: NewWheelAddOrEditFragment) {
        val viewModel = fragment.viewModel
        // Takes the live question and all rows, blank ones included: question X with options A and
        // B gives the three lines X, A, B.
        val lines = listOf(viewModel.question.get().orEmpty()) + viewModel.items.value.orEmpty().map { it.name }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, lines.joinToString("\n"))
        // A null title leaves the chooser with its default heading.
        fragment.startActivity(Intent.createChooser(intent, null))
    }
}
