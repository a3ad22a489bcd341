/*
 * Shows the resident notification each time the service is started, and returns START_STICKY so
 * the system restarts it after killing it, then with a null intent; binding is refused by
 * returning null.
 */
package com.quaravik.android

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.quaravik.android.notify.BannerNotifyManager as NotificationCenter

import lib.app.core.notify.NotificationKind
import lib.app.core.notify.Notifications

class MainService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Notifications.show(NotificationCenter, NotificationKind.RESIDENT)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
