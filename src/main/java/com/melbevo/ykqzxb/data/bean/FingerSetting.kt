/*
 * Holds the zero-based winner index that FingerSetDialog reads and saves.
 */
package com.melbevo.ykqzxb.data.bean

/** The finger chooser's setting: how many fingers win, as an index (0 = one winner). */
data class FingerSetting(private val winner: Int = 0) {
    fun winnerIndex(): Int = winner
}
