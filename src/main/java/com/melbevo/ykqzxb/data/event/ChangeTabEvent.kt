/*
 * Event carrying the index of the tab to switch to.
 */
package com.melbevo.ykqzxb.data.event

data class ChangeTabEvent(val tabPosition: Int)
