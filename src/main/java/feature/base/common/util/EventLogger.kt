package feature.base.common.util

import android.os.Bundle

import lib.base.kit.util.EventTracker

class EventLogger private constructor() {
    fun log(name: String, bundle: Bundle?) = EventTracker.logEvent(name, bundle)

    companion object {
        val instance = EventLogger()
    }
}
