// Stand-in for the maker's SDK checks named F1 / G1: none passes here.
package com.ahzy.common

import android.content.Context

object e_2 {
    fun F1(context: Context) = false

    fun G1(context: Context) = false
}
