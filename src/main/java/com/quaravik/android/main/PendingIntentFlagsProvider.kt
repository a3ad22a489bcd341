/*
 * Supplies PendingIntent flags chosen by the running API level; one shared instance lives in the
 * companion.
 */
package com.quaravik.android.main

import android.app.PendingIntent
import android.os.Build

class PendingIntentFlagsProvider : () -> Int {
    override fun invoke(): Int {
        // From API 23 (M) on, FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT, which replaces
        // the extras of a matching existing PendingIntent; older versions lack that flag and get
        // only the update flag.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
    }

    companion object {
        val instance = PendingIntentFlagsProvider()
    }
}
