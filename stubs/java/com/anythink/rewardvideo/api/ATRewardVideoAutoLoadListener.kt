// Stand-in for the AnyThink SDK's rewarded-video load listener.
package com.anythink.rewardvideo.api

import com.anythink.core.api.AdError

interface ATRewardVideoAutoLoadListener {
    fun onRewardVideoAutoLoaded(placementId: String)
    fun onRewardVideoAutoLoadFail(placementId: String, adError: AdError)
}
