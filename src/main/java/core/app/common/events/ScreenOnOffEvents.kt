package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object ScreenOnOffEvents {
    var isScreenOn = true

    fun interface Listener {
        fun onScreenStateChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
