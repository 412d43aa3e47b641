// Stand-in for the maker's TopOn wrapper's interstitial helper.
package com.ahzy.topon.module.interstitial

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.ahzy.topon.StandInAd
import com.ahzy.topon.TopOnStandIn
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener

class InterstitialAdHelper(activity: Activity, owner: LifecycleOwner, private val listener: ATInterstitialAutoLoadListener?) : StandInAd(owner) {

    /** Loads the ad for placementId at the given width and shows it when one came. */
    fun show(placementId: String, width: Int, loadListener: ATInterstitialAutoLoadListener? = null) {
        val listeners = listOfNotNull(listener, loadListener)
        answer(listOf {
            listeners.forEach {
                if (TopOnStandIn.adAvailable) it.onInterstitialAutoLoaded(placementId)
                else it.onInterstitialAutoLoadFail(placementId, TopOnStandIn.noFill())
            }
        })
    }
}
