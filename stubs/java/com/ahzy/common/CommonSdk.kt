// Stand-in for the maker's SDK entry points: interstitial ads and the update check against an update-service
// stand-in whose newest version is a setting.
package com.ahzy.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.ahzy.topon.module.interstitial.InterstitialAdHelper
import org.koin.core.context.GlobalContext

object CommonSdk {
    /** The update service's newest version; null = the installed one. */
    var newestVersion: String? = null

    fun showInterstitialAd(activity: Activity, owner: LifecycleOwner, placementId: String) =
        InterstitialAdHelper(activity, owner, null).show(placementId, activity.window.decorView.width * 8 / 10)

    /** Whether the update service has a newer version than the installed one; null when the app is not known yet. */
    fun hasNewVersion(): Boolean? = GlobalContext.getOrNull()?.getOrNull<Context>()?.let { hasNewVersion(it) }

    fun checkUpdate(activity: Activity, showTip: Boolean) {
        if (hasNewVersion(activity)) {
            AlertDialog.Builder(activity).setTitle("发现新版本")
                .setMessage("新版本 $newestVersion 已发布，请前往应用市场更新")
                .setPositiveButton("知道了", null).show()
        } else if (showTip) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show()
        }
    }

    private fun hasNewVersion(context: Context): Boolean {
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val newest = (newestVersion ?: installed).orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        val current = installed.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newest.size, current.size)) {
            val diff = newest.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
