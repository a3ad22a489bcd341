/*
 * Copies battery fields from each broadcast into the shared BatteryInfoEvents state, then notifies
 * every registered listener, so listeners see values already updated.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import core.app.common.Strings
import core.app.common.events.BatteryInfoEvents

class BatteryInfoChangeReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Level and scale become -1 when the extra is absent.
        BatteryInfoEvents.level = intent.getIntExtra(Strings.decode(""), -1)
        BatteryInfoEvents.scale = intent.getIntExtra(Strings.decode(""), -1)
        // If reading this extra fails, runCatching keeps the earlier value in place and the
        // remaining steps still run.
        runCatching {
            BatteryInfoEvents.hasTechnology = intent.getStringExtra(Strings.decode("")).let {
                !it.isNullOrBlank()
            }
        }
        runCatching {
            // Any other status code, including the -1 default, counts as charging.
            BatteryInfoEvents.status = when (intent.getIntExtra(Strings.decode(""), -1)) {
                BatteryManager.BATTERY_STATUS_DISCHARGING -> BatteryInfoEvents.BatteryStatus.DISCHARGING
                BatteryManager.BATTERY_STATUS_NOT_CHARGING -> BatteryInfoEvents.BatteryStatus.NOT_CHARGING
                BatteryManager.BATTERY_STATUS_FULL -> BatteryInfoEvents.BatteryStatus.FULL
                else -> BatteryInfoEvents.BatteryStatus.CHARGING
            }
        }
        BatteryInfoEvents.listeners.forEach {
            it.onBatteryInfoChanged()
        }
    }
}
