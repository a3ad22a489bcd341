/*
 * Reads the app-wide notification switch through the application context, so AppUtils.init must
 * have run first.
 */
package lib.app.core.notify

import androidx.core.app.NotificationManagerCompat

import lib.base.kit.util.AppUtils

object NotificationPermission {
    // whether the system lets the app post notifications
    fun isEnabled(): Boolean = NotificationManagerCompat.from(AppUtils.application()).areNotificationsEnabled()
}
