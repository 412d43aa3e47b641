// Stand-in for the data binding runtime's DataBindingUtil: inflates a layout into its binding through the
// app's DataBinderMapperImpl, as the generated mapper does.
package androidx.databinding

import android.view.LayoutInflater
import android.view.ViewGroup

object DataBindingUtil {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T =
        DataBinderMapperImpl.inflate(inflater, layoutId, parent, attachToParent) as T

    /** Inflates the binding class given by calling its static inflate(inflater, parent, attachToParent). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : ViewDataBinding> inflate(bindingClass: Class<T>, inflater: LayoutInflater, parent: ViewGroup?): T =
        bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, parent, false) as T
}
