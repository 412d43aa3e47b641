/*
 * Binds the reward dialog's views and offers setters that attach click listeners to the close icon
 * and the reward button. Passing null clears that listener.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R

/** Binding of dialog_reward: title, description, the counting reward button and the close icon. */
class DialogRewardBinding(root: View) : ViewDataBinding(root) {

    val ivC: ImageView = root.findViewById(R.id.ivC)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvDescription: TextView = root.findViewById(R.id.tvDescription)
    val tvReward: TextView = root.findViewById(R.id.tvReward)

    fun setOnClickClose(listener: View.OnClickListener?) = ivC.setOnClickListener(listener)

    fun setOnClickReward(listener: View.OnClickListener?) = tvReward.setOnClickListener(listener)

    companion object {
        // When attachToParent is true, parent must not be null, because inflateLayout asserts it
        // with !!.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogRewardBinding(inflateLayout(inflater, R.layout.dialog_reward, parent, attachToParent))
    }
}
