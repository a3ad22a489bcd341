/*
 * Updates CPU cooler widgets with their preview layout and a tap that opens the app; no values are
 * filled in.
 */
package com.quaravik.android.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import com.quaravik.android.R

class CPUCoolerWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds, R.layout.appwidget_device_cpu_preview)
    }
}
