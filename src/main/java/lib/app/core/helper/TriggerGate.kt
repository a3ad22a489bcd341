/*
 * Allows each key once per calendar day: the first call records the current time and returns true,
 * and later calls that same day return false.
 */
package lib.app.core.helper

import android.text.format.DateUtils

import lib.app.core.base.AppDataStore

object TriggerGate {
    fun canTrigger(key: String): Boolean {
        val last = AppDataStore.getLong("trigger.$key", 0L)
        if (last != 0L && DateUtils.isToday(last)) return false
        AppDataStore.putLong("trigger.$key", System.currentTimeMillis())
        return true
    }
}
