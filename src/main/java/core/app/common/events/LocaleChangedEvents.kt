package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object LocaleChangedEvents {
    fun interface Listener {
        fun onLocaleChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
