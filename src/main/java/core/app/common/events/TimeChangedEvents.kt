package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object TimeChangedEvents {
    fun interface Listener {
        fun onTimeChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
