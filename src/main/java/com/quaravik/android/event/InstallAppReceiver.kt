/*
 * Turns a package broadcast into a package-changed callback with the package name and a flag
 * telling the two accepted actions apart.
 */
package com.quaravik.android.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import core.app.common.Strings
import core.app.common.events.InstallAppEvents

class InstallAppReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        var packName = intent.dataString ?: ""
        // The prefix is compared and removed without regard to case; a missing data string gives
        // an empty name.
        if (packName.startsWith(Strings.decode(""), true)) {
            packName = packName.replace(Strings.decode(""), "", true)
        }
        val action = intent.action
        // Actions are matched by hash first, then by value
        when (action?.hashCode()) {
            // Hash 1544582882 reports true and -810471698 reports false; a null or other action
            // calls no listener.
            1544582882 -> if (action == Strings.decode("")) {
                InstallAppEvents.listeners.forEach {
                    it.onPackageChanged(packName, true)
                }
            }
            -810471698 -> if (action == Strings.decode("")) {
                InstallAppEvents.listeners.forEach {
                    it.onPackageChanged(packName, false)
                }
            }
        }
    }
}
