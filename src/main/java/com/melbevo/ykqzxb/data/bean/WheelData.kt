package com.melbevo.ykqzxb.data.bean

/** A wheel: its question (title) and the options it is spun over. */
data class WheelData(val id: Long, var title: String, var items: MutableList<WheelQuestionBean>)
