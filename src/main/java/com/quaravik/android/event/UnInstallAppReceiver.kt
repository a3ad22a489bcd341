/*
 * Passes the broadcast's data string, which may be null, to every package-removal listener; the
 * context is not used.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.events.UnInstallAppEvents

class UnInstallAppReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        UnInstallAppEvents.listeners.forEach {
            it.onPackageRemoved(intent.dataString)
        }
    }
}
