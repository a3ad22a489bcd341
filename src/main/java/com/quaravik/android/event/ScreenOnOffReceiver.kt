/*
 * Keeps a shared screen-on flag in step with two broadcast actions and notifies listeners after
 * each change, so they read the new flag.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.Strings
import core.app.common.events.ScreenOnOffEvents

class ScreenOnOffReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Actions are matched by hash first, then by value
        when (action?.hashCode()) {
            -1454123155 -> if (action == Strings.decode("")) {
                // The flag is set before listeners run; hash -1454123155 sets true, -2128145023
                // sets false, and others change nothing.
                ScreenOnOffEvents.isScreenOn = true
                ScreenOnOffEvents.listeners.forEach {
                    it.onScreenStateChanged()
                }
            }
            -2128145023 -> if (action == Strings.decode("")) {
                ScreenOnOffEvents.isScreenOn = false
                ScreenOnOffEvents.listeners.forEach {
                    it.onScreenStateChanged()
                }
            }
        }
    }
}
