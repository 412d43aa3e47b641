// Stand-in for the AnyThink (TopOn) ad SDK's core types: the shown ad's info and a load error.
package com.anythink.core.api

class ATAdInfo(val placementId: String)

class AdError(val code: String, val desc: String) {
    override fun toString() = "AdError(code=$code, desc=$desc)"
}
