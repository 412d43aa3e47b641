package com.melbevo.ykqzxb.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A brand of a device type: its name, its index letter, and whether a reward ad unlocks it. */
@Parcelize
data class AirBean(
    val airName: String? = null,
    val nameWord: String? = null,
    var isShowReward: Boolean = false
) : Parcelable
