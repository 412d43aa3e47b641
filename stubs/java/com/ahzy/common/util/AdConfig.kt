// Stand-in for the maker's SDK ad switches, which its server would send: none is fetched here, so all are off.
package com.ahzy.common.util

object AdConfig {
    private val enabled = mutableSetOf<String>()

    fun isEnabled(key: String) = key in enabled

    fun setEnabled(key: String, on: Boolean) {
        if (on) enabled += key else enabled -= key
    }

    fun reset() = enabled.clear()
}
