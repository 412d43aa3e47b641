/*
 * Looks up drawable ids by name at run time, through the Application held by Koin.
 */
package com.melbevo.ykqzxb.util

import android.app.Application
import org.koin.java.KoinJavaComponent.get

object ResourceUtil {
    /** The id of the app's drawable with this name, 0 when there is none. */
    fun getDrawableId(name: String): Int {
        val context = get<Application>(Application::class.java)
        // getIdentifier searches resources by name, which is slower than using an R field.
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }
}
