/*
 * Gives view models optional EventBus registration, undone when the view model is cleared. It also
 * supplies a Task wrapper that runs suspend work in viewModelScope and reports the outcome to
 * callbacks set after execute returns.
 */
package com.melbevo.ykqzxb.moudle.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Base of the view models: EventBus registration for those that subscribe, and execute { } for work whose
 * result or failure is handed to onSuccess / onError on the main thread.
 */
open class MYBaseViewModel(app: Application) : AndroidViewModel(app) {

    /** True for view models with @Subscribe methods; the page registers them when it is created. */
    open val needsEventBus: Boolean = false

    fun registerEventBus() {
        // The isRegistered check keeps repeat calls from the page harmless, since EventBus refuses
        // a second registration of the same subscriber.
        if (needsEventBus && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        // Unregisters whenever the view model is registered, whatever needsEventBus says.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * The task runs in viewModelScope, so it is cancelled when the view model is cleared.
     */
    fun <T> execute(block: suspend CoroutineScope.() -> T): Task<T> = Task(viewModelScope, block)

    /** Runs its block after the current main-looper turn, so that the callbacks chained after execute are set. */
    class Task<T>(scope: CoroutineScope, block: suspend CoroutineScope.() -> T) {
        private var success: ((T) -> Unit)? = null
        private var error: ((Throwable) -> Unit)? = null

        init {
            scope.launch(Dispatchers.Main) {
                val result = try {
                    block()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    // A failure calls only error and is dropped if no onError was set; success is
                    // then skipped.
                    error?.invoke(e)
                    return@launch
                }
                // Runs on the main thread; with no onSuccess set, the result is ignored.
                success?.invoke(result)
            }
        }

        fun onSuccess(block: (T) -> Unit): Task<T> = apply { success = block }

        fun onError(block: (Throwable) -> Unit): Task<T> = apply { error = block }
    }
}
