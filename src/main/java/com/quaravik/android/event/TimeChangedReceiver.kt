/*
 * Notifies every time-change listener only when the broadcast action equals the expected action
 * string; other or null actions are ignored.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.Strings
import core.app.common.events.TimeChangedEvents

class TimeChangedReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals(Strings.decode(""))) {
            TimeChangedEvents.listeners.forEach {
                it.onTimeChanged()
            }
        }
    }
}
