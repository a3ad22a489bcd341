package lib.app.core.base

import android.content.Context
import android.content.SharedPreferences

import lib.base.kit.util.AppUtils

// The app's key-value data, in one SharedPreferences file
object AppDataStore {
    private val prefs: SharedPreferences
        get() = AppUtils.application().getSharedPreferences("app_data", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
