/*
 * Converts to and from JSON with one shared Gson instance.
 */
package com.melbevo.ykqzxb.util

import com.google.gson.Gson
import java.lang.reflect.Type

/** JSON through Gson; null stays null both ways. */
object JsonUtil {
    private val gson = Gson()

    fun toJson(any: Any?): String? = any?.let { gson.toJson(it) }

    /**
     * An empty string is treated like null and returns null without reaching Gson.
     */
    fun <T> fromJson(json: String?, type: Type): T? = if (json.isNullOrEmpty()) null else gson.fromJson(json, type)
}
