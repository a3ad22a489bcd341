/*
 * Logs a report, using its numeric id as the event name.
 */
package track.log.event

import android.os.Bundle
import lib.base.kit.util.EventTracker

object ReportLogger {
    fun report(id: Int, bundle: Bundle) = EventTracker.logEvent(id.toString(), bundle)
}
