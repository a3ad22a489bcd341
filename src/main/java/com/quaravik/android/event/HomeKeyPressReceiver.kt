/*
 * Forwards each broadcast to every home-key listener, ignoring the context and intent, which may
 * both be null.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.events.HomeKeyEvents

class HomeKeyPressReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        HomeKeyEvents.listeners.forEach {
            it.onHomeKeyPressed()
        }
    }
}
