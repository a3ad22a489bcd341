/*
 * Holds the shared widget update routine that each widget provider calls with its own layout.
 */
package com.quaravik.android.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews

import com.quaravik.android.R
import com.quaravik.android.main.PendingIntentFlagsProvider

// Puts the layout on each widget, with a tap that opens the app
internal fun updateWidgets(context: Context, manager: AppWidgetManager, ids: IntArray, layoutId: Int, fill: (RemoteViews) -> Unit = {}) {
    // Null when the package has no launcher activity; widgets then get their layout but no tap
    // action.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
    for (id in ids) {
        val views = RemoteViews(context.packageName, layoutId)
        // fill runs on each widget's fresh views, so per-widget text is set before the update is
        // sent.
        fill(views)
        if (launch != null) {
            // Using the widget id as request code keeps each widget's PendingIntent distinct
            // instead of shared.
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, id, launch, PendingIntentFlagsProvider.instance()))
        }
        manager.updateAppWidget(id, views)
    }
}
