/*
 * Backs a ViewPager whose pages are all inflated from one layout, each bound to one item of the
 * list through a single variable id. The page's root view is both the key returned by
 * instantiateItem and the view removed in destroyItem, which is why isViewFromObject compares by
 * identity.
 */
package com.altetec.lucky.data.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter

/** Pages of a ViewPager, each the layout [layoutId] bound to one item of [list] as variable [variableId]. */
class GuideAdapter<T>(
    private val activity: Activity,
    private val list: List<T>,
    private val variableId: Int,
    private val layoutId: Int,
    private val inflater: LayoutInflater
) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Attach is false so that the root is added exactly once, by the addView below.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, container, false)
        // An Activity that is not a LifecycleOwner leaves the owner null.
        binding.lifecycleOwner = activity as? LifecycleOwner
        binding.setVariable(variableId, list[position])
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
