/*
 * Binds a row of the hot-channel list. It inflates its own layout but inherits the channel row's
 * views and setVariable, so that layout must use the same tvName and tvLock ids.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melbevo.ykqzxb.R

/** Binding of item_hot_channel: the same views and item as item_channel. */
class ItemHotChannelBinding(root: View) : ItemChannelBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemHotChannelBinding(inflateLayout(inflater, R.layout.item_hot_channel, parent, attachToParent))
    }
}
