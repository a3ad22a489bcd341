/*
 * Maps two broadcast actions to a charging callback, passing true for one and false for the other.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.Strings
import core.app.common.events.PhoneChargingEvents

class PhoneChargingReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Actions are matched by hash first, then by value
        when (action?.hashCode()) {
            // Hash 1019184907 gives true and -1886648615 gives false; a null action or any other
            // hash calls no listener.
            1019184907 -> if (action == Strings.decode("")) {
                PhoneChargingEvents.listeners.forEach {
                    it.onChargingChanged(true)
                }
            }
            -1886648615 -> if (action == Strings.decode("")) {
                PhoneChargingEvents.listeners.forEach {
                    it.onChargingChanged(false)
                }
            }
        }
    }
}
