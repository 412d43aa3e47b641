/*
 * Supplies the built-in brand lists for each device type. Every getter builds new AirBean objects
 * on each read, so changing isShowReward on an item from one read never shows up in the next read.
 */
package com.melbevo.ykqzxb.data.local

import com.melbevo.ykqzxb.data.bean.AirBean

/** The brands of each device type, sorted by index letter, and the hot brands; fresh copies on each read. */
object LocalChannelList {
    val airList: List<AirBean>
        get() = listOf(
            AirBean("奥克斯", "A"), AirBean("长虹", "C"), AirBean("大金", "D", true), AirBean("格力", "G"),
            AirBean("海尔", "H"), AirBean("科龙", "K", true), AirBean("美的", "M"), AirBean("三菱", "S", true),
            AirBean("TCL", "T"), AirBean("志高", "Z")
        )
    /**
     * A hot list filters the full list by name, so it keeps the full list's index-letter order
     * rather than the order of the names given. A name missing from the full list is simply
     * dropped.
     */
    val hotAirList: List<AirBean> get() = airList.filter { it.airName in listOf("格力", "美的", "海尔", "大金") }

    val tvList: List<AirBean>
        get() = listOf(
            AirBean("长虹", "C"), AirBean("创维", "C"), AirBean("海信", "H"), AirBean("康佳", "K"),
            AirBean("LG", "L", true), AirBean("三星", "S", true), AirBean("索尼", "S", true), AirBean("TCL", "T"),
            AirBean("小米", "X")
        )
    val hotTvList: List<AirBean> get() = tvList.filter { it.airName in listOf("小米", "海信", "创维", "索尼") }

    val fanList: List<AirBean>
        get() = listOf(
            AirBean("艾美特", "A"), AirBean("戴森", "D", true), AirBean("格力", "G"), AirBean("美的", "M"),
            AirBean("先锋", "X", true), AirBean("志高", "Z")
        )
    val hotFanList: List<AirBean> get() = fanList.filter { it.airName in listOf("美的", "艾美特", "戴森") }
}
