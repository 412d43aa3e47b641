// Stand-in for the maker's SDK account and billing: unpaid unless a test's own call says otherwise.
package com.ahzy.common

object AhzyLib {
    private var paid = false

    /** The user's type as last read from billing: 1 = VIP, 0 = ordinary. */
    var userType = 0
        private set

    fun isVip() = paid

    fun setVip(vip: Boolean) {
        paid = vip
        updateUserType()
    }

    fun updateUserType() {
        userType = if (paid) 1 else 0
    }
}
