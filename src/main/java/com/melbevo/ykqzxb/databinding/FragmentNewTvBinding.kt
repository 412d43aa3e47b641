/*
 * Connects the TV remote layout to its page and view model. Power calls the page's power toggle
 * and every other key shares one handler, while the name and power-state labels follow the view
 * model.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.tv.NewTVFragment
import com.melbevo.ykqzxb.moudle.tv.NewTVViewModel

/** Binding of fragment_new_tv: power and the TV / set-top-box keys. */
class FragmentNewTvBinding(root: View) : ViewDataBinding(root) {

    var page: NewTVFragment? = null
        set(value) {
            field = value
            // Only this key goes to onPowerToggle; the view model's isPowerOff, observed below,
            // drives the state label.
            root.onClick(R.id.btnPower) { value?.onPowerToggle() }
            listOf(
                R.id.btnVolUp, R.id.btnVolDown, R.id.btnChUp, R.id.btnChDown, R.id.btnUp, R.id.btnDown,
                R.id.btnLeft, R.id.btnRight, R.id.btnOk, R.id.btnMute, R.id.btnHome, R.id.btnMenu, R.id.btnReturn
            ).forEach { root.onClick(it) { value?.onSwitchClick() } }
        }

    var viewModel: NewTVViewModel? = null
        set(value) {
            field = value
            // The name is read once here, not observed; a null view model leaves the label empty.
            root.findViewById<TextView>(R.id.tvName).text = value?.machineName
            // Only a true isPowerOff shows the first label; false or null shows the second.
            observe(value?.isPowerOff) { root.findViewById<TextView>(R.id.tvState).text = if (it == true) "已关闭" else "已开启" }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewTvBinding(inflateLayout(inflater, R.layout.fragment_new_tv, parent, attachToParent))
    }
}
