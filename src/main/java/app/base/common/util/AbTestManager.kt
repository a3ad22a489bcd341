/*
 * Reads integer and boolean settings by key from ConfigStore, through one shared instance or the
 * companion.
 */
package app.base.common.util

import lib.base.kit.util.ConfigStore

class AbTestManager private constructor() {
    fun getInt(key: String): Int = ConfigStore.getInt(key)

    companion object {
        val instance = AbTestManager()

        fun isEnabled(key: String): Boolean = ConfigStore.getBoolean(key)
    }
}
