/*
 * Holds one popup ad's state: a status that starts at LOADING, the loaded outcome, and dismiss
 * listeners; release marks it EXPIRED and drops both outcome and listeners.
 */
package app.popup

import android.os.SystemClock

import app.ad.core.popup.Outcome
import app.ad.core.popup.Status

import java.util.concurrent.ConcurrentHashMap

class CacheEntry(val sourceId: String, val key: String, val unitId: String, val onLoaded: (() -> Unit)?) {
    var status: Status? = Status.LOADING
    var outcome: Outcome? = null
    /**
     * Creation time on the since-boot clock, so wall clock changes do not move it.
     */
    val time = SystemClock.elapsedRealtime()
    /**
     * Keyed by listener, so each is held once; the concurrent map lets listeners change while
     * another thread iterates.
     */
    val dismissListeners: MutableMap<DismissListener, String> = ConcurrentHashMap()

    fun release() {
        status = Status.EXPIRED
        outcome = null
        dismissListeners.clear()
    }
}
