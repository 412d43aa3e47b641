// Stand-in for the maker's TopOn wrapper's rewarded video: the loader and its play listener.
package com.ahzy.topon.module.reward

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.ahzy.topon.StandInAd
import com.ahzy.topon.TopOnStandIn
import com.anythink.core.api.ATAdInfo
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener

abstract class RewardAdListener {
    open fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {}
    open fun onReward(adInfo: ATAdInfo?) {}
    open fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {}
}

class RewardVideoLoader(activity: Activity, owner: LifecycleOwner, private val listener: RewardAdListener) : StandInAd(owner) {

    /** Loads the ad and, when one came, plays it. */
    fun load(placementId: String, loadListener: ATRewardVideoAutoLoadListener) {
        if (!TopOnStandIn.adAvailable) {
            return answer(listOf { loadListener.onRewardVideoAutoLoadFail(placementId, TopOnStandIn.noFill()) })
        }
        val info = ATAdInfo(placementId)
        val steps = mutableListOf({ loadListener.onRewardVideoAutoLoaded(placementId) }, { listener.onRewardedVideoAdPlayStart(info) })
        if (!TopOnStandIn.closeBeforeReward) steps += { listener.onReward(info) }
        answer(steps + { listener.onRewardedVideoAdClosed(info) })
    }
}
