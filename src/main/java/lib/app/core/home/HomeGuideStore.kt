package lib.app.core.home

import lib.app.core.base.AppDataStore

// What the home's guides have shown; null where nothing is stored
object HomeGuideStore {
    fun get(key: String): String? = AppDataStore.getString("guide.$key", null)

    fun put(key: String, value: String) = AppDataStore.putString("guide.$key", value)
}
