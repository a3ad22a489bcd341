package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object PhoneChargingEvents {
    fun interface Listener {
        fun onChargingChanged(charging: Boolean)
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
