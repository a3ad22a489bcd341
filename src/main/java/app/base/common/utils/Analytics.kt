/*
 * Passes named events, with an optional bundle, to EventTracker through one shared instance.
 */
package app.base.common.utils

import android.os.Bundle

import lib.base.kit.util.EventTracker

class Analytics private constructor() {
    fun logEvent(name: String, bundle: Bundle?) = EventTracker.logEvent(name, bundle)

    companion object {
        val instance = Analytics()
    }
}
