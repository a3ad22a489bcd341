package com.quaravik.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import lib.app.common.StringDecryptor
import lib.app.common.event.bus.EventBus
import lib.core.ui.util.UiUtils

class JobNotificationService : Service() {
    companion object {
        @JvmField
        val ACTION_JOB = StringDecryptor.decrypt("")
    }

    override fun onCreate() {
        super.onCreate()
        val tag = UiUtils.tagOf(this)

        if (UiUtils.isDebug()) {
            Log.e(tag, StringDecryptor.decrypt(""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val tag = UiUtils.tagOf(this)

        if (UiUtils.isDebug()) {
            Log.e(tag, StringDecryptor.decrypt(""))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_JOB) {
            val tag = UiUtils.tagOf(this)

            if (UiUtils.isDebug()) {
                Log.e(tag, StringDecryptor.decrypt(""))
            }

            EventBus.getInstance().subscribe {
                // Do nothing.
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
