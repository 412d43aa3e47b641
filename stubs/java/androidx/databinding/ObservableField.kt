// Stand-in for the data binding runtime's ObservableField: a value that tells its callbacks when it changes.
package androidx.databinding

open class ObservableField<T>(private var value: T? = null) : Observable {

    @Transient
    private var callbacks: MutableList<Observable.OnPropertyChangedCallback>? = null

    fun get(): T? = value

    fun set(value: T?) {
        // This compares with equals(), so an equal new object notifies nobody. The library's
        // ObservableField compares references instead.
        if (value == this.value) return
        this.value = value
        callbacks?.toList()?.forEach { it.onPropertyChanged(this, 0) }
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        (callbacks ?: mutableListOf<Observable.OnPropertyChangedCallback>().also { callbacks = it }).add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks?.remove(callback)
    }
}
