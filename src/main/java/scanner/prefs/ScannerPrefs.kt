/*
 * Stores scanner values in AppDataStore under keys prefixed "scanner.", which keeps them apart
 * from unprefixed keys.
 */
package scanner.prefs

import lib.app.core.base.AppDataStore

object ScannerPrefs {
    fun getLong(key: String, def: Long): Long = AppDataStore.getLong("scanner.$key", def)

    fun putLong(key: String, value: Long) = AppDataStore.putLong("scanner.$key", value)
}
