// Stand-in for the maker's TopOn wrapper's native (banner) ad loader.
package com.ahzy.topon.module.nativead

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.ahzy.topon.StandInAd
import com.ahzy.topon.TopOnStandIn
import com.anythink.nativead.api.ATNativeNetworkListener

class NativeAdLoader(activity: Activity) : StandInAd(activity as? LifecycleOwner) {

    /** Loads an ad for placementId into container. */
    fun load(placementId: String, container: ViewGroup, width: Int = 0, height: Int? = null, extra: Any? = null,
             listener: ATNativeNetworkListener? = null) {
        answer(listOf {
            if (TopOnStandIn.adAvailable) listener?.onNativeAdLoaded() else listener?.onNativeAdLoadFail(TopOnStandIn.noFill())
        })
    }
}
