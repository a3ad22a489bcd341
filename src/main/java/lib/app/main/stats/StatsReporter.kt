/*
 * Logs an event with its value under the "value" bundle key.
 */
package lib.app.main.stats

import android.os.Bundle

import lib.base.kit.util.EventTracker

object StatsReporter {
    fun report(event: String, value: String) = EventTracker.logEvent(event, Bundle().apply { putString("value", value) })
}
