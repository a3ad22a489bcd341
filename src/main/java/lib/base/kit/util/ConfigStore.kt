package lib.base.kit.util

import lib.app.core.base.AppDataStore

// Remote config: there is no config server, so it answers from the app's store, 0/false by default
object ConfigStore {
    fun getBoolean(key: String): Boolean = AppDataStore.getBoolean(key, false)

    fun getInt(key: String): Int = AppDataStore.getInt(key, 0)

    fun getLong(key: String): Long = AppDataStore.getLong(key, 0L)
}
