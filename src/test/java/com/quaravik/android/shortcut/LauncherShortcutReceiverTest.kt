/*
 * Registers the receiver with a counting callback for the shortcut-added action, sends that
 * broadcast and runs the main looper; the callback must run exactly once.
 */
package com.quaravik.android.shortcut

import android.content.Intent
import android.content.IntentFilter
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherShortcutReceiverTest {
    @Test
    fun broadcastRunsTheCallback() {
        var calls = 0
        val app = RuntimeEnvironment.getApplication()
        // The callback passed to the constructor is what the broadcast triggers.
        app.registerReceiver(LauncherShortcutReceiver { calls++ }, IntentFilter("com.quaravik.android.SHORTCUT_ADDED"))
        app.sendBroadcast(Intent("com.quaravik.android.SHORTCUT_ADDED"))
        // Robolectric delivers broadcasts through the main looper, so nothing runs before this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
    }
}
