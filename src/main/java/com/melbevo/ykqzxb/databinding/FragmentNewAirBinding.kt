/*
 * Binds the air remote page. Setting page wires every key to a fragment handler, and setting
 * viewModel fills in the device name and starts observing each state value to rewrite its label.
 * The two setters do not depend on each other, and every label write looks up its TextView again
 * through text.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.air.NewAirFragment
import com.melbevo.ykqzxb.moudle.air.NewAirViewModel

/** Binding of fragment_new_air: the air remote's keys and state. */
class FragmentNewAirBinding(root: View) : ViewDataBinding(root) {

    var page: NewAirFragment? = null
        set(value) {
            field = value
            root.onClick(R.id.tvBack) { value?.onBackClick() }
            root.onClick(R.id.btnPower) { value?.onToggleClick() }
            root.onClick(R.id.btnTempUp) { value?.onTemperatureUpClick() }
            root.onClick(R.id.btnTempDown) { value?.onTemperatureDownClick() }
            root.onClick(R.id.btnMode) { value?.onIncreaseClick() }
            root.onClick(R.id.btnSpeed) { value?.onSpeedUpClick() }
            root.onClick(R.id.btnLevel) { value?.onLevelUpClick() }
            root.onClick(R.id.btnCounter) { value?.onCounterUpClick() }
            root.onClick(R.id.btnSwing) { value?.onUnlockToggleClick() }
        }

    var viewModel: NewAirViewModel? = null
        set(value) {
            field = value
            // The mode names are read once, each time viewModel is set.
            val modes = root.resources.getStringArray(R.array.air_modes)
            // The name is copied once; a later change to deviceName shows only after viewModel is
            // set again.
            root.findViewById<TextView>(R.id.tvName).text = value?.deviceName
            // The first label is shown only when powerOff is true; false or null shows the second.
            observe(value?.powerOff) { text(R.id.tvState, if (it == true) "已关闭" else "已开启") }
            // A null value is printed literally as "null" by the string template; the same holds
            // for the speed, level and counter labels.
            observe(value?.temperatureText) { text(R.id.tvTemp, "$it℃") }
            // The index wraps modulo 5, so mode 7 shows modes[2], and a null mode counts as 0. The
            // array needs at least five entries, or index 4 throws.
            observe(value?.mode) { text(R.id.tvMode, modes[(it ?: 0) % 5]) }
            observe(value?.speed) { text(R.id.tvSpeed, "风速$it") }
            observe(value?.level) { text(R.id.tvLevel, "风向$it") }
            // The counter reads as hours: a value of 2 gives "定时2h".
            observe(value?.counter) { text(R.id.tvCounter, "定时${it}h") }
            observe(value?.switchState) { text(R.id.tvSwing, if (it == true) "摆风开" else "摆风关") }
        }

    private fun text(id: Int, text: String) {
        root.findViewById<TextView>(id).text = text
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewAirBinding(inflateLayout(inflater, R.layout.fragment_new_air, parent, attachToParent))
    }
}
