/*
 * Stores home guide strings in AppDataStore under keys prefixed "guide."; a key that was never
 * stored reads as null.
 */
package lib.app.core.home

import lib.app.core.base.AppDataStore

object HomeGuideStore {
    fun get(key: String): String? = AppDataStore.getString("guide.$key", null)

    fun put(key: String, value: String) = AppDataStore.putString("guide.$key", value)
}
