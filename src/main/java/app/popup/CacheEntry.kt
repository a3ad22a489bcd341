package app.popup

import android.os.SystemClock

import app.ad.core.popup.Outcome
import app.ad.core.popup.Status

import java.util.concurrent.ConcurrentHashMap

// The popup ad asked for one placement key: LOADING until the ad network fills it (READY, with its outcome)
class CacheEntry(val sourceId: String, val key: String, val unitId: String, val onLoaded: (() -> Unit)?) {
    var status: Status? = Status.LOADING
    var outcome: Outcome? = null
    val time = SystemClock.elapsedRealtime()
    val dismissListeners: MutableMap<DismissListener, String> = ConcurrentHashMap()

    fun release() {
        status = Status.EXPIRED
        outcome = null
        dismissListeners.clear()
    }
}
