// Stand-in for the maker's SDK store (obfuscated s.a_2): its preferences and the recorded privacy consent.
package s

import android.content.Context
import android.content.SharedPreferences

class a_2 {
    object a {
        private const val CONSENT = "privacy_consent"

        fun e(context: Context): SharedPreferences = context.getSharedPreferences("ahzy_common", Context.MODE_PRIVATE)

        fun h(context: Context) = e(context).getBoolean(CONSENT, false)

        fun n(context: Context) = e(context).edit().putBoolean(CONSENT, true).apply()
    }
}
