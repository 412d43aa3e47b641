package com.melbevo.ykqzxb.data.bean

/** How the wheels behave: option count bounds, spin seconds, weighted pick and the disc style. */
data class WheelConfig(
    var maxCount: Int = 9,
    var minCount: Int = 5,
    var duration: Int = 3,
    var weightEnabled: Boolean = false,
    var roundStyle: Int = 1,
)
