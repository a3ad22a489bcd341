/*
 * Notifies every network-state listener on each broadcast without reading the intent, so the call
 * carries no state.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.events.NetworkStateEvents

class NetworkStateReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NetworkStateEvents.listeners.forEach {
            it.onNetworkStateChanged()
        }
    }
}
