package app.base.common.util

import lib.base.kit.util.ConfigStore

// A/B test values, from the remote config
class AbTestManager private constructor() {
    fun getInt(key: String): Int = ConfigStore.getInt(key)

    companion object {
        val instance = AbTestManager()

        fun isEnabled(key: String): Boolean = ConfigStore.getBoolean(key)
    }
}
