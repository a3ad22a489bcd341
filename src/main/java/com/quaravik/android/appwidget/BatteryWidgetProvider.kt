/*
 * Updates battery widgets with the current level as percent text and on a progress bar out of 100.
 */
package com.quaravik.android.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import com.quaravik.android.R

import lib.app.main.battery.info.BatteryInfoManager

class BatteryWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Read once, so every widget in this update shows the same level, e.g. 73 gives "73%" and
        // a bar at 73 of 100.
        val level = BatteryInfoManager.batteryLevel()
        updateWidgets(context, appWidgetManager, appWidgetIds, R.layout.appwidget_device_battery_preview) {
            it.setTextViewText(R.id.tv_battery_remain, "$level%")
            it.setProgressBar(R.id.progress_bar_battery, 100, level, false)
        }
    }
}
