/*
 * Holds the bindings of the wheel screens: the wheel page, the list of saved wheels with its rows,
 * and the add-or-edit page with its option rows. Page bindings take a page and a view model
 * through setters that wire clicks and observers. Row bindings take an item and a listener through
 * setVariable by BR id and return false for other ids. Option rows write typed text straight back
 * into their WheelQuestionBean, so the bean bound to a row always holds what the row shows.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.recyclerview.widget.RecyclerView
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.bean.WheelQuestionBean
import com.melbevo.ykqzxb.moudle.turntable.NewWheelAddOrEditFragment
import com.melbevo.ykqzxb.moudle.turntable.WheelAddOrEditViewModel
import com.melbevo.ykqzxb.moudle.turntable.WheelQuestionListViewModel
import com.melbevo.ykqzxb.moudle.turntable.WheelTabNewFragment
import com.melbevo.ykqzxb.moudle.turntable.WheelTabNewViewModel
import com.melbevo.ykqzxb.util.TextWatcherListener


/** fragment_wheel_tab_new: the wheel's title and round image follow the view model; spin and list buttons. */
class FragmentWheelTabNewBinding(root: View) : ViewDataBinding(root) {
    val rlWheel: RelativeLayout = root.findViewById(R.id.rlWheel)
    var page: WheelTabNewFragment? = null
        set(value) {
            field = value
            // Both handlers receive the clicked view.
            root.findViewById<View>(R.id.btnSpin).setOnClickListener { value?.onSpinClick(it) }
            root.findViewById<View>(R.id.tvList).setOnClickListener { value?.onListClick(it) }
        }
    var viewModel: WheelTabNewViewModel? = null
        set(value) {
            field = value
            // Title and image follow the view model through observe rather than a one-time read.
            observe(value?.titleField) { root.findViewById<TextView>(R.id.tvTitle).text = it }
            // A null image id becomes 0, which leaves ivRound with no image.
            observe(value?.imageResField) { root.findViewById<ImageView>(R.id.ivRound).setImageResource(it ?: 0) }
        }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentWheelTabNewBinding(inflateLayout(inflater, R.layout.fragment_wheel_tab_new, parent, attachToParent))
    }
}

/** fragment_wheel_question_list_new: the list of wheels. */
class FragmentWheelQuestionListNewBinding(root: View) : ViewDataBinding(root) {
    /**
     * Only held; this binding sets no view from it.
     */
    var viewModel: WheelQuestionListViewModel? = null

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentWheelQuestionListNewBinding(inflateLayout(inflater, R.layout.fragment_wheel_question_list_new, parent, attachToParent))
    }
}

/** item_wheel_question_list: a wheel's title with its edit and delete buttons. */
class ItemWheelQuestionListBinding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            // The nullable cast lets a null WheelData through, and its null title shows as empty
            // text.
            BR.viewModel -> root.findViewById<TextView>(R.id.tv_title).text = (value as WheelData?)?.title
            // Edit and delete share one listener, which must tell them apart by view id; a null
            // value removes both listeners.
            BR.listener -> listOf(R.id.iv_edit, R.id.iv_del).forEach { root.findViewById<View>(it).setOnClickListener(value as View.OnClickListener?) }
            else -> return false
        }
        return true
    }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemWheelQuestionListBinding(inflateLayout(inflater, R.layout.item_wheel_question_list, parent, attachToParent))
    }
}

/** fragment_new_wheel_add_or_edit: the question field following viewModel.question, the options and the buttons. */
class FragmentNewWheelAddOrEditBinding(root: View) : ViewDataBinding(root) {
    val etQuestion: EditText = root.findViewById(R.id.etQuestion)
    val llList: LinearLayout = root.findViewById(R.id.llList)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    var page: NewWheelAddOrEditFragment? = null
        set(value) {
            field = value
            // Each button passes its view to its own page handler; assigning page again replaces
            // these listeners.
            root.findViewById<View>(R.id.btnAdd).setOnClickListener { value?.onAddClick(it) }
            root.findViewById<View>(R.id.btnEdit).setOnClickListener { value?.onEditClick(it) }
            root.findViewById<View>(R.id.btnClear).setOnClickListener { value?.onClearClick(it) }
            root.findViewById<View>(R.id.btnShare).setOnClickListener { value?.onShareClick(it) }
            root.findViewById<View>(R.id.btnSelect).setOnClickListener { value?.onSelectClick(it) }
        }
    var viewModel: WheelAddOrEditViewModel? = null
        set(value) {
            field = value
            // Only the view-model-to-field direction is bound here; the equality check keeps an
            // unchanged question from resetting the text and cursor.
            observe(value?.question) { if (etQuestion.text.toString() != it.orEmpty()) etQuestion.setText(it) }
        }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewWheelAddOrEditBinding(inflateLayout(inflater, R.layout.fragment_new_wheel_add_or_edit, parent, attachToParent))
    }
}

/** item_wheel_add_or_edit: an option's name, written back to the option as it is typed, and its delete button. */
class ItemWheelAddOrEditBinding(root: View) : ViewDataBinding(root) {
    private val etName: EditText = root.findViewById(R.id.et_name)
    /**
     * The bean this row currently shows; the watcher writes into whichever bean is current, so a
     * reused row edits its new item.
     */
    private var item: WheelQuestionBean? = null

    init {
        // Added once in init, so rebinding a row never stacks watchers.
        etName.addTextChangedListener(object : TextWatcherListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Edits go straight into the bean; with no bean bound, typing changes nothing.
                item?.name = s.toString()
            }
        })
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            // item is set before setText because setText fires the watcher. In this order the
            // bean's own name is written back into it, while the reverse order would copy the new
            // name into the previously bound bean.
            BR.viewModel -> (value as WheelQuestionBean?).let { item = it; etName.setText(it?.name) }
            // A null value removes the delete listener.
            BR.listener -> root.findViewById<View>(R.id.iv_del).setOnClickListener(value as View.OnClickListener?)
            else -> return false
        }
        return true
    }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemWheelAddOrEditBinding(inflateLayout(inflater, R.layout.item_wheel_add_or_edit, parent, attachToParent))
    }
}
