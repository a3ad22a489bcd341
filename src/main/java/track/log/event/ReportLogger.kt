package track.log.event

import android.os.Bundle
import lib.base.kit.util.EventTracker

// The scan SDK's reports, as analytics events named by their id
object ReportLogger {
    fun report(id: Int, bundle: Bundle) = EventTracker.logEvent(id.toString(), bundle)
}
