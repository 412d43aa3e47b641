/*
 * Binds the history page. It exposes the list for the fragment's adapter and sends the
 * interpretation and mine clicks, together with the clicked view, to the fragment set as page.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.history.NewHistoryFragment
import com.melbevo.ykqzxb.moudle.history.NewHistoryViewModel

class FragmentNewHistoryBinding(root: View) : ViewDataBinding(root) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    /**
     * Only stored; setting it updates no view.
     */
    var viewModel: NewHistoryViewModel? = null
    /**
     * Each set replaces both listeners with ones bound to the new value; null makes them do
     * nothing.
     */
    var page: NewHistoryFragment? = null
        set(value) {
            field = value
            root.findViewById<View>(R.id.btnInterpretation).setOnClickListener { value?.onInterpretationClick(it) }
            root.findViewById<View>(R.id.btnMine).setOnClickListener { value?.onMineClick(it) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewHistoryBinding(inflateLayout(inflater, R.layout.fragment_new_history, parent, attachToParent))
    }
}
