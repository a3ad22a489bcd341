/*
 * Receives broadcasts and, ignoring the intent and context, runs the callback given at
 * construction once for each broadcast delivered.
 */
package com.quaravik.android.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import core.app.common.Strings

class LauncherShortcutReceiver(private val callback: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Strings.decode("")
        callback.invoke()
    }
}
