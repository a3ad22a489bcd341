package lib.base.kit.util

import android.os.Bundle
import android.util.Log

// Analytics: each event goes to Logcat (no analytics service is used)
object EventTracker {
    fun logEvent(name: String, bundle: Bundle?) {
        Log.i("EventTracker", "$name $bundle")
    }
}
