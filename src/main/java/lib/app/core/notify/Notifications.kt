/*
 * Builds a notification's text for the given kind from string resources and wraps the app's launch
 * intent in a PendingIntent using AppContext's request code and flags. BannerNotifyManager then
 * builds the view and posts it under the kind's id.
 */
package lib.app.core.notify

import android.app.PendingIntent

import com.quaravik.android.R
import com.quaravik.android.notify.BannerNotifyManager
import f.e.e.d.AppContext
import f.q.a.b0.NotifyInfo
import f.q.a.b0.NotifyStyle

object Notifications {
    // Posts the notification of that kind through the banner manager; a tap opens the app
    fun show(center: BannerNotifyManager, kind: NotificationKind) {
        val app = AppContext.app()
        // The when expression covers each enum kind, so adding a new kind won't compile until its
        // content is added here.
        val info = when (kind) {
            NotificationKind.RESIDENT -> NotifyInfo(
                NotifyStyle.Optimize, app.getString(R.string.resident_notify_title), "",
                app.getString(R.string.resident_notify_summary), app.getString(R.string.resident_notify_button), ""
            )
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val pendingIntent = PendingIntent.getActivity(app, AppContext.requestCode(), launch, AppContext.pendingFlags())
        center.showNotification(kind.id, center.buildGuideView(info, false), pendingIntent)
    }
}
