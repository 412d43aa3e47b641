/*
 * Binds the fan remote page. Setting page wires each key to the fragment, and setting viewModel
 * fills in the device name and observes power, mode, speed and oscillation to rewrite their
 * labels. iv1 and iv2 are exposed for the fragment to set its images.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.fan.NewFanFragment
import com.melbevo.ykqzxb.moudle.fan.NewFanViewModel

/** Binding of fragment_new_fan: the fan remote's keys, state and its left / right images. */
class FragmentNewFanBinding(root: View) : ViewDataBinding(root) {

    val iv1: ImageView = root.findViewById(R.id.iv1)
    val iv2: ImageView = root.findViewById(R.id.iv2)

    /**
     * Every listener closes over the value given here, so setting page again replaces them all,
     * and null makes the keys do nothing.
     */
    var page: NewFanFragment? = null
        set(value) {
            field = value
            root.onClick(R.id.tvBack) { value?.onReturn() }
            root.onClick(R.id.btnPower) { value?.togglePower() }
            root.onClick(R.id.btnModeUp) { value?.increaseMode() }
            root.onClick(R.id.btnModeDown) { value?.decreaseMode() }
            root.onClick(R.id.btnSpeedUp) { value?.increaseSpeed() }
            root.onClick(R.id.btnSpeedDown) { value?.decreaseSpeed() }
            root.onClick(R.id.btnSwing) { value?.toggleOscillate() }
        }

    var viewModel: NewFanViewModel? = null
        set(value) {
            field = value
            // The name is copied once; a later change to machineName shows only after viewModel is
            // set again.
            root.findViewById<TextView>(R.id.tvName).text = value?.machineName
            // isPowerOff set to true selects the first label; false and null both select the
            // second. The swing label follows the same rule with isOscillating.
            observe(value?.isPowerOff) { text(R.id.tvState, if (it == true) "已关闭" else "已开启") }
            // Mode and speed print the raw value, so a speed of 3 gives "风速3", and null prints as
            // "null".
            observe(value?.mode) { text(R.id.tvMode, "模式$it") }
            observe(value?.speed) { text(R.id.tvSpeed, "风速$it") }
            observe(value?.isOscillating) { text(R.id.tvSwing, if (it == true) "摇头开" else "摇头关") }
        }

    /**
     * Finds the TextView by id on every call instead of keeping a field for it.
     */
    private fun text(id: Int, text: String) {
        root.findViewById<TextView>(id).text = text
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewFanBinding(inflateLayout(inflater, R.layout.fragment_new_fan, parent, attachToParent))
    }
}
