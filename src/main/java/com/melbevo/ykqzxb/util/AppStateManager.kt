/*
 * Gives key-press feedback: a 30 ms vibration, and a 50 ms beep on the system stream at volume 60.
 * The tone generator is created on first use and kept until release.
 */
package com.melbevo.ykqzxb.util

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator
import org.koin.java.KoinJavaComponent

/** Key-press feedback of the remotes: a short vibration and a click tone. */
object AppStateManager {

    /**
     * Null until the first playSound, and null again after release.
     */
    private var tone: ToneGenerator? = null

    /**
     * Fetched from Koin on each access, so the Application must be registered there.
     */
    private val context: Context get() = KoinJavaComponent.get(Application::class.java)

    fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(30)
    }

    fun playSound() {
        (tone ?: ToneGenerator(AudioManager.STREAM_SYSTEM, 60).also { tone = it })
            .startTone(ToneGenerator.TONE_PROP_BEEP, 50)
    }

    /**
     * Frees the generator; a later playSound creates a new one.
     */
    fun release() {
        tone?.release()
        tone = null
    }
}
