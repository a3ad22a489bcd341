/*
 * Inflates the battery saver layout without a parent and looks up its content view, optimize
 * container and no-charge view once, handing them out as fields.
 */
package com.quaravik.android.databinding

import android.view.LayoutInflater
import android.view.View

import com.quaravik.android.R
import com.quaravik.android.saver.BatteryOptimizeContainer

class ActivityBatterySaverBinding(val root: View, val contentView: View,
        val batteryOptimizeContainer: BatteryOptimizeContainer, val batteryNoChargeView: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityBatterySaverBinding {
            // With no parent, the root's own layout params are ignored until it is attached.
            val root = inflater.inflate(R.layout.activity_battery_saver, null, false)
            return ActivityBatterySaverBinding(root, root.findViewById(R.id.content_view),
                    root.findViewById(R.id.battery_optimize_container), root.findViewById(R.id.battery_no_charge_view))
        }
    }
}
