// Stand-in for the maker's SDK feedback page, sending to a feedback-server stand-in.
package com.ahzy.common.module.mine.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melbevo.ykqzxb.util.IntentBuilder

/** The feedback server stand-in: keeps what was sent. */
object FeedbackServer {
    val submitted = mutableListOf<String>()
}

class FeedbackFragment : Fragment() {

    lateinit var editText: EditText
    lateinit var submitButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        editText = EditText(context).apply { hint = "请输入反馈内容"; minLines = 5 }
        submitButton = Button(context).apply { text = "提交"; setOnClickListener { submit() } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(editText)
            addView(submitButton)
        }
    }

    private fun submit() {
        val text = editText.text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(requireContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show()
            return
        }
        FeedbackServer.submitted += text
        Toast.makeText(requireContext(), "提交成功", Toast.LENGTH_SHORT).show()
        requireActivity().finish()
    }

    companion object {
        fun start(any: Any) = IntentBuilder.with(any).startFragment(FeedbackFragment::class.java)
    }
}
