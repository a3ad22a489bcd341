package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object BatteryInfoEvents {
    enum class BatteryStatus { CHARGING, DISCHARGING, NOT_CHARGING, FULL }

    // the last battery change's level of its scale, whether it names a technology, and its status
    var level = -1
    var scale = -1
    var hasTechnology = false
    var status = BatteryStatus.CHARGING

    fun interface Listener {
        fun onBatteryInfoChanged()
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
