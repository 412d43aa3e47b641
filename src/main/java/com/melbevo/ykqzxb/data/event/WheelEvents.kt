package com.melbevo.ykqzxb.data.event

import com.melbevo.ykqzxb.data.bean.WheelData

/** The wheel chosen in the list, for the wheel tab to show. */
data class SelectWheelEvent(val wheelData: WheelData)

/** A wheel saved in the editor. */
data class UpdateWheelEvent(val wheelData: WheelData)

/** Posted on every third spin. */
data class SpinCountEvent(val reached: Boolean)

/** Asks the wheel tab to open the VIP login. */
class ToVipEvent
