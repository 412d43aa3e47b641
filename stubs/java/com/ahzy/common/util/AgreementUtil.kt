// Stand-in for the maker's SDK agreement links: the pages are shipped as local assets.
package com.ahzy.common.util

object AgreementUtil {
    fun getUserAgreementUrl() = "file:///android_asset/user_agreement.html"

    fun getPrivacyUrl() = "file:///android_asset/privacy_policy.html"
}
