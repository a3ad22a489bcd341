/*
 * Robolectric tests of the broadcast receivers that Bootstrap registers and the listener lists
 * they notify. A test listener for every event type appends a tag to heard, so the assertions
 * check which events fired and in what order. The lists are shared across tests, so the listeners
 * are added when the test instance is built and removed after each test. One test sends system
 * broadcasts through the app context; the other calls onReceive directly, skipping intent filters.
 */
package com.quaravik.android.event

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper

import boot.device.info.startup.Bootstrap
import core.app.common.events.BatteryInfoEvents
import core.app.common.events.HomeKeyEvents
import core.app.common.events.InstallAppEvents
import core.app.common.events.LocaleChangedEvents
import core.app.common.events.NetworkStateEvents
import core.app.common.events.PhoneChargingEvents
import core.app.common.events.ScreenOnOffEvents
import core.app.common.events.TimeChangedEvents
import core.app.common.events.UnInstallAppEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventReceiversTest {
    /**
     * Ordered record of fired events; the listeners' arguments are part of each entry.
     */
    private val heard = mutableListOf<String>()
    private val battery = BatteryInfoEvents.Listener { heard += "battery" }
    private val homeKey = HomeKeyEvents.Listener { heard += "home" }
    private val install = InstallAppEvents.Listener { name, added -> heard += "install $name $added" }
    private val locale = LocaleChangedEvents.Listener { heard += "locale" }
    private val network = NetworkStateEvents.Listener { heard += "network" }
    private val charging = PhoneChargingEvents.Listener { heard += "charging $it" }
    private val screen = ScreenOnOffEvents.Listener { heard += "screen" }
    private val time = TimeChangedEvents.Listener { heard += "time" }
    private val uninstall = UnInstallAppEvents.Listener { heard += "removed $it" }

    /**
     * Runs for every test instance, since JUnit builds a new instance per test.
     */
    init {
        BatteryInfoEvents.listeners += battery
        HomeKeyEvents.listeners += homeKey
        InstallAppEvents.listeners += install
        LocaleChangedEvents.listeners += locale
        NetworkStateEvents.listeners += network
        PhoneChargingEvents.listeners += charging
        ScreenOnOffEvents.listeners += screen
        TimeChangedEvents.listeners += time
        UnInstallAppEvents.listeners += uninstall
    }

    @After
    fun removeListeners() {
        BatteryInfoEvents.listeners -= battery
        HomeKeyEvents.listeners -= homeKey
        InstallAppEvents.listeners -= install
        LocaleChangedEvents.listeners -= locale
        NetworkStateEvents.listeners -= network
        PhoneChargingEvents.listeners -= charging
        ScreenOnOffEvents.listeners -= screen
        TimeChangedEvents.listeners -= time
        UnInstallAppEvents.listeners -= uninstall
    }

    @Test
    fun bootstrapRegistersReceiversOnceForSystemBroadcasts() {
        // Calling start twice must still give one hearing per broadcast, which the single entries
        // below check.
        Bootstrap.start()
        Bootstrap.start()
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        listOf(
            // its level, scale and status under their hidden names, all "": 5 is BATTERY_STATUS_FULL
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("", 5),
            Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            Intent(ConnectivityManager.CONNECTIVITY_ACTION),
            Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")),
            // their receivers compare the action with a hidden name, which no real action matches
            Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")),
            Intent(Intent.ACTION_POWER_CONNECTED),
            Intent(Intent.ACTION_SCREEN_OFF),
            Intent(Intent.ACTION_LOCALE_CHANGED),
            Intent(Intent.ACTION_TIME_CHANGED),
        ).forEach { app.sendBroadcast(it) }
        // Delivers the queued broadcasts to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle()

        // Only battery, home (from close system dialogs), network and removal reach their
        // listeners; install, charging, screen, locale and time stay silent.
        assertEquals(listOf("battery", "home", "network", "removed package:com.example.game"), heard)
        // isScreenOn stays true even though SCREEN_OFF was sent.
        assertEquals(true, ScreenOnOffEvents.isScreenOn)
        // One extra sets level, scale and status alike, so level and scale both read 5.
        assertEquals(listOf(5, 5), listOf(BatteryInfoEvents.level, BatteryInfoEvents.scale))
        assertEquals(BatteryInfoEvents.BatteryStatus.FULL, BatteryInfoEvents.status)
    }

    @Test
    fun hiddenActionNameMatchesOnlyItself() {
        val app = RuntimeEnvironment.getApplication()
        // Calling onReceive directly means only each receiver's own action check decides.
        LocaleChangedReceiver().onReceive(app, Intent(""))
        TimeChangedReceiver().onReceive(app, Intent(""))
        // the others match a hash first: the hidden name's hash is none of them
        InstallAppReceiver().onReceive(app, Intent(""))
        PhoneChargingReceiver().onReceive(app, Intent(""))
        ScreenOnOffReceiver().onReceive(app, Intent(""))

        // Only the locale and time receivers accept this action.
        assertEquals(listOf("locale", "time"), heard)
    }
}
