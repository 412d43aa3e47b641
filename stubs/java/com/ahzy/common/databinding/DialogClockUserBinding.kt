// Stand-in for the maker's SDK binding of its agreement dialog layout (dialog_clock_user).
package com.ahzy.common.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.ahzy.common.R

class DialogClockUserBinding(root: View) : ViewDataBinding(root) {
    val tvUser: TextView = root.findViewById(R.id.tvUser)
    val tvRefresh: TextView = root.findViewById(R.id.tvRefresh)
    val tvAgree: TextView = root.findViewById(R.id.tvAgree)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogClockUserBinding(inflater.inflate(R.layout.dialog_clock_user, parent, false)
                .also { if (attachToParent) parent!!.addView(it) })
    }
}
