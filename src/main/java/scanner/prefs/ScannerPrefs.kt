package scanner.prefs

import lib.app.core.base.AppDataStore

// The junk scanner's own data, kept apart from the app's other keys in the app's data file
object ScannerPrefs {
    fun getLong(key: String, def: Long): Long = AppDataStore.getLong("scanner.$key", def)

    fun putLong(key: String, value: Long) = AppDataStore.putLong("scanner.$key", value)
}
