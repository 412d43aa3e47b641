/*
 * Exposes the pairing layout's two labels and routes the test key and the close icon to the
 * pairing fragment, while the view model is only held here.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.choose.PairFragment
import com.melbevo.ykqzxb.moudle.choose.PairViewModel

/** Binding of fragment_pair: the test key, the tip and close. */
class FragmentPairBinding(root: View) : ViewDataBinding(root) {

    val tv: TextView = root.findViewById(R.id.tv)
    val tvTip: TextView = root.findViewById(R.id.tvTip)

    /**
     * Plain field with no setter logic, so assigning it changes no view.
     */
    var viewModel: PairViewModel? = null

    var page: PairFragment? = null
        set(value) {
            field = value
            // Listeners are set again each time page is assigned; a null page leaves both taps
            // doing nothing.
            root.onClick(R.id.btnTest) { value?.requestPermissionFlow() }
            root.onClick(R.id.ivClose) { value?.closeFragment() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPairBinding(inflateLayout(inflater, R.layout.fragment_pair, parent, attachToParent))
    }
}
