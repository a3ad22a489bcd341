/*
 * Shares one instance that forwards events unchanged to EventTracker, which only writes them to
 * logcat.
 */
package lib.base.ext.app

import android.os.Bundle

import lib.base.kit.util.EventTracker

class EventLogger private constructor() {
    fun logEvent(name: String, bundle: Bundle?) = EventTracker.logEvent(name, bundle)

    companion object {
        val instance = EventLogger()
    }
}
