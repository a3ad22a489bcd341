/*
 * Reads AppDataStore values with fixed defaults of false, 0 and 0L for missing or unreadable keys.
 */
package lib.base.kit.util

import lib.app.core.base.AppDataStore

object ConfigStore {
    fun getBoolean(key: String): Boolean = AppDataStore.getBoolean(key, false)

    fun getInt(key: String): Int = AppDataStore.getInt(key, 0)

    fun getLong(key: String): Long = AppDataStore.getLong(key, 0L)
}
