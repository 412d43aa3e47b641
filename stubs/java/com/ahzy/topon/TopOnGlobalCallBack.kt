// Stand-in for the maker's TopOn wrapper's global ad callback: the kinds of ads it names.
package com.ahzy.topon

object TopOnGlobalCallBack {
    enum class AdType { INTERSTITIAL }
}
