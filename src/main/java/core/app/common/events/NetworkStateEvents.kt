package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object NetworkStateEvents {
    fun interface Listener {
        fun onNetworkStateChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
