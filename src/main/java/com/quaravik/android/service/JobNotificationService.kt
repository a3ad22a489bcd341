/*
 * Service that acts only on start intents whose action equals ACTION_JOB: in debug builds it logs,
 * then it subscribes a handler that does nothing to the EventBus instance. Any other start intent
 * goes straight to the base class. onCreate and onDestroy only log, and only when debug is on.
 * onBind returns null, so clients cannot bind to it.
 */
package com.quaravik.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import core.app.common.Strings as StringDecryptor
import lib.app.common.event.bus.EventBus
import lib.core.ui.util.UiUtils

class JobNotificationService : Service() {
    companion object {
        @JvmField
        val ACTION_JOB = StringDecryptor.decode("")
    }

    override fun onCreate() {
        super.onCreate()
        val tag = UiUtils.tagOf(this)

        if (UiUtils.isDebug()) {
            Log.e(tag, StringDecryptor.decode(""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val tag = UiUtils.tagOf(this)

        if (UiUtils.isDebug()) {
            Log.e(tag, StringDecryptor.decode(""))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The ?. call makes a null intent compare unequal to ACTION_JOB, so a null intent skips
        // the block.
        if (intent?.action == ACTION_JOB) {
            val tag = UiUtils.tagOf(this)

            if (UiUtils.isDebug()) {
                Log.e(tag, StringDecryptor.decode(""))
            }

            EventBus.getInstance().subscribe {
                // Do nothing.
            }
        }
        // The base Service implementation's return value decides how the system restarts this
        // service.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
