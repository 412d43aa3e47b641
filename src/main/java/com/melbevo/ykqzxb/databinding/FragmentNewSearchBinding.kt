/*
 * Connects the search page's layout to its fragment and view model. The keyword field and the view
 * model's keyword mirror each other, emptyState toggles the page's empty view, and the clear
 * button calls the page. The emptyState callback reads page each time it fires, so while page is
 * still null it does nothing.
 */
package com.melbevo.ykqzxb.databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.search.NewSearchFragment
import com.melbevo.ykqzxb.moudle.search.NewSearchViewModel

class FragmentNewSearchBinding(root: View) : ViewDataBinding(root) {
    val etKeyword: EditText = root.findViewById(R.id.etKeyword)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val adContainer: FrameLayout = root.findViewById(R.id.adContainer)
    val adFrame: FrameLayout = root.findViewById(R.id.adFrame)
    var page: NewSearchFragment? = null
        set(value) {
            field = value
            // Clear asks the page to clear the keyword; with a null page the tap does nothing.
            root.findViewById<View>(R.id.clear).setOnClickListener { value?.clearKeyword() }
        }
    var viewModel: NewSearchViewModel? = null
        set(value) {
            field = value
            // The equality check keeps text that came from typing, which the watcher below has
            // already put into keyword, from being set back into the field and moving the cursor.
            observe(value?.keyword) { if (etKeyword.text.toString() != it.orEmpty()) etKeyword.setText(it) }
            observe(value?.emptyState) { page?.showEmptyView(it == true) }
            etKeyword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Every edit, including a setText from the observer above, writes the whole
                    // text into the view model's keyword.
                    value?.keyword?.set(s.toString())
                }
            })
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewSearchBinding(inflateLayout(inflater, R.layout.fragment_new_search, parent, attachToParent))
    }
}
