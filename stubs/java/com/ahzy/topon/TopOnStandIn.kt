// Stand-in for the ad network behind the maker's TopOn wrapper: none is here, so a load answers that no ad came,
// unless a test's own call makes an ad available.
package com.ahzy.topon

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.AdError

object TopOnStandIn {
    /** An ad is available: loads succeed and a rewarded ad plays through start, reward and close. */
    var adAvailable = false

    /** The rewarded ad is closed before it rewards. */
    var closeBeforeReward = false

    fun reset() {
        adAvailable = false
        closeBeforeReward = false
    }

    fun noFill() = AdError("4001", "no ad fill")
}

/** Base of the ad loaders: answers step after step, one main-looper post each, until released or its owner ends. */
open class StandInAd(owner: LifecycleOwner?) {
    private val handler = Handler(Looper.getMainLooper())

    init {
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) release()
        })
    }

    protected fun answer(steps: List<() -> Unit>) {
        if (steps.isNotEmpty()) handler.post {
            steps[0]()
            answer(steps.drop(1))
        }
    }

    /** Drops the callbacks not yet delivered. */
    fun release() = handler.removeCallbacksAndMessages(null)
}
