package com.melbevo.ykqzxb.data.bean

import androidx.databinding.ObservableField

/** One option of a wheel: its name and its weight in the weighted pick (blank or below 2 = once). */
class WheelQuestionBean(var name: String = "", val weight: ObservableField<String> = ObservableField(""))
