/*
 * Binds one history row from a saved HistoryEntity. The icon is looked up by its stored drawable
 * name and the machine name is shown, while a single click listener serves both the delete icon
 * and the add area.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.db.entity.HistoryEntity

class ItemHistoryBinding(root: View) : ViewDataBinding(root) {
    val ivIcon: ImageView = root.findViewById(R.id.ivIcon)
    val tvName: TextView = root.findViewById(R.id.tvName)
    val ivDel: ImageView = root.findViewById(R.id.ivDel)
    val lAdd: View = root.findViewById(R.id.lAdd)

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            BR.viewModel -> {
                val item = value as HistoryEntity
                val context = root.context
                // machineIcon holds a drawable resource name; getIdentifier returns 0 when no
                // drawable has that name, which leaves the image empty.
                ivIcon.setImageResource(context.resources.getIdentifier(item.machineIcon, "drawable", context.packageName))
                tvName.text = item.machineName
            }
            // The same listener goes to the delete icon and the add area, so it must tell them
            // apart by the clicked view's id.
            BR.listener -> {
                ivDel.setOnClickListener(value as View.OnClickListener)
                lAdd.setOnClickListener(value)
            }
            else -> return false
        }
        // Reached only for the two handled ids.
        return true
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemHistoryBinding(inflateLayout(inflater, R.layout.item_history, parent, attachToParent))
    }
}
