// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served): the base of
// the hand-written binding classes. A binding holds its root view, a lifecycle owner for LiveData, and the
// variables of its layout; observe() keeps a view in step with an ObservableField or a LiveData.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

abstract class ViewDataBinding(val root: View) {

    var lifecycleOwner: LifecycleOwner? = null

    /** Sets the layout variable with the given BR id; false when the layout has no such variable. */
    open fun setVariable(variableId: Int, value: Any?): Boolean = false

    protected fun <T> observe(field: ObservableField<T>?, action: (T?) -> Unit) {
        field ?: return
        field.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = action(field.get())
        })
        action(field.get())
    }

    protected fun <T> observe(data: LiveData<T>?, action: (T?) -> Unit) {
        data ?: return
        val owner = lifecycleOwner
        // With no owner this stub observes forever. The library does not observe LiveData at all
        // until a lifecycle owner is set.
        if (owner != null) data.observe(owner) { action(it) } else data.observeForever { action(it) }
    }
}
