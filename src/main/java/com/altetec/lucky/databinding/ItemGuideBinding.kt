/*
 * Binds one guide page: setting its variable shows the GuideBean's image in ivGuide.
 */
package com.altetec.lucky.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.melbevo.ykqzxb.databinding.inflateLayout
import androidx.databinding.library.baseAdapters.BR
import com.altetec.lucky.R
import com.altetec.lucky.data.bean.GuideBean

/** Binding of item_guide: a guide page showing its GuideBean's image. */
class ItemGuideBinding(root: View) : ViewDataBinding(root) {
    val ivGuide: ImageView = root.findViewById(R.id.ivGuide)

    /**
     * Accepts only BR.viewModel and returns false for any other id, so the caller can tell the
     * value was ignored. The value must be a GuideBean; null or any other type makes the cast
     * throw.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        ivGuide.setImageResource((value as GuideBean).imageRes)
        return true
    }

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemGuideBinding(inflateLayout(inflater, R.layout.item_guide, parent, attachToParent))
    }
}
