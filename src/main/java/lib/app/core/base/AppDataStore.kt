/*
 * Reads and writes the app's private "app_data" preferences, fetching them from the application on
 * every access, so AppUtils.init must have run first. Reads go through read, which turns any
 * exception, such as a stored value of another type, into the given default. Writes use apply, so
 * they return before the value reaches disk.
 */
package lib.app.core.base

import android.content.Context
import android.content.SharedPreferences

import lib.base.kit.util.AppUtils

object AppDataStore {
    private val prefs: SharedPreferences
        get() = AppUtils.application().getSharedPreferences("app_data", Context.MODE_PRIVATE)

    // every hidden key is "", so one key may hold a value of another type: it reads as absent
    private fun <T> read(def: T, get: SharedPreferences.() -> T): T = runCatching { prefs.get() }.getOrDefault(def)

    fun getBoolean(key: String, def: Boolean): Boolean = read(def) { getBoolean(key, def) }

    fun getInt(key: String, def: Int): Int = read(def) { getInt(key, def) }

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, def: Long): Long = read(def) { getLong(key, def) }

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String, def: String?): String? = read(def) { getString(key, def) }

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
