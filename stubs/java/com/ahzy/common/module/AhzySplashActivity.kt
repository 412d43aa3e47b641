// Stand-in for the maker's SDK splash page (obfuscated members kept as its subclass calls them): consent step,
// then the splash ad (no ad network here, so none comes), then the subclass goes on.
package com.ahzy.common.module

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.ahzy.topon.TopOnGlobalCallBack

abstract class AhzySplashActivity : AppCompatActivity() {

    /** An ad the app preloads: its placement, kind and the AdConfig keys that switch it on. */
    class b(val placementId: String, val adType: TopOnGlobalCallBack.AdType, val keys: Array<String>)

    /** The layout. */
    abstract fun r(): Int

    /** The splash ad's placement. */
    abstract fun t(): String

    /** The ads to preload. */
    abstract fun C(): List<b>

    /** Goes on to the app. */
    abstract fun w()

    /** The consent step. */
    abstract fun y()

    /** Whether this is a hot start (back from the background) rather than a launcher start. */
    fun E() = intent.getBooleanExtra(EXTRA_HOT_START, false)

    /** After consent: asks the splash ad, which does not come, then goes on. */
    fun B() = afterSplashAd()

    /** The hot-start path: asks the splash ad again, then goes on. */
    fun H() = afterSplashAd()

    private fun afterSplashAd() {
        Handler(Looper.getMainLooper()).post { if (!isFinishing) w() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(r())
        y()
    }

    companion object {
        const val EXTRA_HOT_START = "hot_start"
    }
}
