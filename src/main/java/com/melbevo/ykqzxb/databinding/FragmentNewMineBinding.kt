/*
 * Binds the settings page. Two switches mirror the app-wide firstSwitch and secondSwitch fields,
 * and each row's click goes, together with the clicked view, to the fragment set as page.
 */
package com.melbevo.ykqzxb.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.ViewDataBinding
import com.anythink.nativead.api.ATNativeAdView
import com.melbevo.ykqzxb.MyVestApplication
import com.melbevo.ykqzxb.R
import com.melbevo.ykqzxb.moudle.mine.NewMineFragment

class FragmentNewMineBinding(root: View) : ViewDataBinding(root) {
    /**
     * Exposed for the fragment to render a native ad into.
     */
    val adView: ATNativeAdView = root.findViewById(R.id.adView)
    val swFirst: SwitchCompat = root.findViewById(R.id.swFirst)
    val swSecond: SwitchCompat = root.findViewById(R.id.swSecond)
    /**
     * The observers are registered in this setter, so the switches track the shared fields only
     * after page has been set.
     */
    var page: NewMineFragment? = null
        set(value) {
            field = value
            // Each switch is driven by its field, and a null value reads as unchecked. A tap does
            // not write the field here; it calls the fragment's toggle handler instead.
            observe(MyVestApplication.firstSwitch) { swFirst.isChecked = it == true }
            observe(MyVestApplication.secondSwitch) { swSecond.isChecked = it == true }
            swFirst.setOnClickListener { value?.toggleFirstSwitch(it) }
            swSecond.setOnClickListener { value?.toggleSecondSwitch(it) }
            // These four rows, like the two below, close over the new value, so setting null
            // leaves them doing nothing.
            root.findViewById<View>(R.id.tvUserAgreement).setOnClickListener { value?.onUserAgreementClick(it) }
            root.findViewById<View>(R.id.tvPrivacy).setOnClickListener { value?.onPrivacyClick(it) }
            root.findViewById<View>(R.id.tvAccount).setOnClickListener { value?.onAccountClick(it) }
            root.findViewById<View>(R.id.tvCopyEmail).setOnClickListener { value?.onCopyEmailClick(it) }
            root.findViewById<View>(R.id.tvFeedback).setOnClickListener { value?.onFeedbackClick(it) }
            root.findViewById<View>(R.id.tvCheckUpdate).setOnClickListener { value?.onCheckUpdateClick(it) }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentNewMineBinding(inflateLayout(inflater, R.layout.fragment_new_mine, parent, attachToParent))
    }
}
