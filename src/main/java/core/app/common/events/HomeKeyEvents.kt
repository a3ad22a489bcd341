package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object HomeKeyEvents {
    fun interface Listener {
        fun onHomeKeyPressed()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
