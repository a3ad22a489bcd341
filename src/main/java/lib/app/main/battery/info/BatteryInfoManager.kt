/*
 * Reads the charge percentage from BatteryManager's capacity property through the application
 * context, so AppUtils.init must have run first.
 */
package lib.app.main.battery.info

import android.content.Context
import android.os.BatteryManager

import lib.base.kit.util.AppUtils

object BatteryInfoManager {
    // the battery level in percent, from the system's battery state
    fun batteryLevel(): Int {
        val manager = AppUtils.application().getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }
}
