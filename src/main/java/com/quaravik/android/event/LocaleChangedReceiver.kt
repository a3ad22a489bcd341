/*
 * Notifies every locale listener only when the broadcast action equals the expected action string;
 * a null action never matches.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.Strings
import core.app.common.events.LocaleChangedEvents

class LocaleChangedReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals(Strings.decode(""))) {
            LocaleChangedEvents.listeners.forEach {
                it.onLocaleChanged()
            }
        }
    }
}
