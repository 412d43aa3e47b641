/*
 * Stores the finger game's winner index in a private SharedPreferences file. Each call to
 * instance() builds a new store over the same file, so all instances read the same value.
 */
package com.melbevo.ykqzxb.util

import android.app.Application
import android.content.Context
import com.melbevo.ykqzxb.data.bean.FingerSetting
import org.koin.java.KoinJavaComponent.inject

/** The user's settings, kept in SharedPreferences. */
class SettingStore private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("setting_store", Context.MODE_PRIVATE)

    /**
     * Reads 0 when nothing has been saved.
     */
    fun fingerSetting(): FingerSetting = FingerSetting(prefs.getInt(KEY_FINGER_WINNER, 0))

    fun saveFingerSetting(setting: FingerSetting) {
        // apply writes to disk in the background, but later reads through these preferences
        // already see the new value.
        prefs.edit().putInt(KEY_FINGER_WINNER, setting.winnerIndex()).apply()
    }

    companion object {
        private const val KEY_FINGER_WINNER = "finger_winner_index"

        /**
         * The context comes from Koin, looked up under the Application class.
         */
        fun instance() = SettingStore(inject<Context>(Application::class.java).value)
    }
}
