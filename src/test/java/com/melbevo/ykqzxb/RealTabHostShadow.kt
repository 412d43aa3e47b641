/*
 * Robolectric shadows for TabHost and TabSpec that override nothing, so tests run the framework's
 * own tab code.
 */
package com.melbevo.ykqzxb

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Registered in robolectric.properties in place of Robolectric's legacy TabHost shadows, which keep tabs outside
 * the TabWidget: with no @Implementation of their own, the framework's TabHost runs as on a phone.
 */
@Implements(TabHost::class)
class RealTabHostShadow : ShadowViewGroup() {
    @Implements(TabHost.TabSpec::class)
    class RealTabSpecShadow
}
