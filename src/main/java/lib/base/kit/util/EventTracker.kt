/*
 * Writes each event name and its bundle to logcat at info level.
 */
package lib.base.kit.util

import android.os.Bundle
import android.util.Log

object EventTracker {
    fun logEvent(name: String, bundle: Bundle?) {
        Log.i("EventTracker", "$name $bundle")
    }
}
