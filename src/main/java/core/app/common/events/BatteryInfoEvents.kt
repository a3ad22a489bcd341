package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object BatteryInfoEvents {
    enum class BatteryStatus { CHARGING, DISCHARGING, NOT_CHARGING, FULL }

    fun interface Listener {
        fun onBatteryInfoChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
