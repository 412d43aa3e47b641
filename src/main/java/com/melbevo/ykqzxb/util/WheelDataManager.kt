/*
 * Keeps every wheel in one JSON list inside a SharedPreferences file, along with the current
 * wheel's id and the config. Each getter reads and parses anew, so a list obtained earlier is a
 * separate copy. Changes reach storage only through saveWheel, deleteWheel and the config setter.
 */
package com.melbevo.ykqzxb.util

import android.app.Application
import android.content.Context
import androidx.databinding.ObservableField
import com.google.gson.reflect.TypeToken
import com.melbevo.ykqzxb.data.bean.WheelConfig
import com.melbevo.ykqzxb.data.bean.WheelData
import com.melbevo.ykqzxb.data.bean.WheelQuestionBean
import org.koin.java.KoinJavaComponent.get

/** The wheels, the current wheel's id and the wheel config, kept as JSON in SharedPreferences. */
class WheelDataManager private constructor() {

    /**
     * Resolved through Koin on each use, so the manager keeps no context of its own.
     */
    private val prefs get() = get<Application>(Application::class.java).getSharedPreferences("wheel_data", Context.MODE_PRIVATE)

    /** The stored wheels; on a fresh install the default wheel. */
    val wheelList: MutableList<WheelData>
        get() = JsonUtil.fromJson(prefs.getString(KEY_LIST, null), object : TypeToken<MutableList<WheelData>>() {}.type)
            ?: mutableListOf(defaultWheel())

    /**
     * Looks up the saved id in the stored list; when no wheel matches, the first wheel is current.
     */
    val currentWheel: WheelData
        get() = wheelList.let { list -> list.find { it.id == prefs.getLong(KEY_CURRENT, 0) } ?: list.first() }

    /**
     * An unsaved config reads as a default WheelConfig; the setter stores it as JSON.
     */
    var wheelConfig: WheelConfig
        get() = JsonUtil.fromJson(prefs.getString(KEY_CONFIG, null), WheelConfig::class.java) ?: WheelConfig()
        set(value) = prefs.edit().putString(KEY_CONFIG, JsonUtil.toJson(value)).apply()

    fun saveCurrentWheelId(id: Long) = prefs.edit().putLong(KEY_CURRENT, id).apply()

    /** Stores the wheel in place of the one with its id, or adds it at the end. */
    fun saveWheel(wheel: WheelData) {
        // A fresh copy, so it can be changed here before being written back whole.
        val list = wheelList
        val index = list.indexOfFirst { it.id == wheel.id }
        // Saving twice with one id keeps one entry. On a fresh install the default wheel is
        // written together with the new one.
        if (index < 0) list.add(wheel) else list[index] = wheel
        saveList(list)
    }

    /**
     * Matches by id only, so a stale copy of a wheel still deletes the stored one; the saved
     * current id is left as it is.
     */
    fun deleteWheel(wheel: WheelData) = saveList(wheelList.filter { it.id != wheel.id })

    private fun saveList(list: List<WheelData>) = prefs.edit().putString(KEY_LIST, JsonUtil.toJson(list)).apply()

    /**
     * The built-in wheel with id 1, shown until a list is first saved.
     */
    private fun defaultWheel() = WheelData(1L, "今天吃什么？",
        listOf("火锅", "烧烤", "面条", "米饭", "饺子", "汉堡").map { WheelQuestionBean(it, ObservableField("")) }.toMutableList())

    companion object {
        private const val KEY_LIST = "wheel_list"
        private const val KEY_CURRENT = "current_wheel_id"
        private const val KEY_CONFIG = "wheel_config"
        // Created when the companion is first used; it holds no state, since everything is read
        // from preferences.
        private val manager = WheelDataManager()

        fun getInstance() = manager
    }
}
