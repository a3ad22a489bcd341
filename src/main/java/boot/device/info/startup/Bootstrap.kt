/*
 * Registers the app's broadcast receivers for battery, system dialog, package install and removal,
 * locale, network, charging, screen and time changes, all on the application context. start is
 * synchronized and remembers the context it registered in, so later calls for the same application
 * return without registering anything twice. register builds one intent filter from a list of
 * actions and an optional data scheme.
 */
package boot.device.info.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.quaravik.android.event.BatteryInfoChangeReceiver
import com.quaravik.android.event.HomeKeyPressReceiver
import com.quaravik.android.event.InstallAppReceiver
import com.quaravik.android.event.LocaleChangedReceiver
import com.quaravik.android.event.NetworkStateReceiver
import com.quaravik.android.event.PhoneChargingReceiver
import com.quaravik.android.event.ScreenOnOffReceiver
import com.quaravik.android.event.TimeChangedReceiver
import com.quaravik.android.event.UnInstallAppReceiver

import lib.base.kit.util.AppUtils

object Bootstrap {
    /**
     * The application the receivers were registered in, compared by identity in start.
     */
    private var registeredIn: Context? = null

    @Synchronized
    fun start() {
        val app = AppUtils.application()
        if (registeredIn === app) return
        registeredIn = app
        register(app, BatteryInfoChangeReceiver(), Intent.ACTION_BATTERY_CHANGED)
        register(app, HomeKeyPressReceiver(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // Package broadcasts carry a package: data URI, and a filter without that scheme matches
        // no intent that has data, so these receivers would never fire.
        register(app, InstallAppReceiver(), Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, scheme = "package")
        register(app, UnInstallAppReceiver(), Intent.ACTION_PACKAGE_REMOVED, scheme = "package")
        register(app, LocaleChangedReceiver(), Intent.ACTION_LOCALE_CHANGED)
        // CONNECTIVITY_ACTION is deprecated; the suppression covers only this call.
        @Suppress("DEPRECATION")
        register(app, NetworkStateReceiver(), ConnectivityManager.CONNECTIVITY_ACTION)
        register(app, PhoneChargingReceiver(), Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED)
        register(app, ScreenOnOffReceiver(), Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
        register(app, TimeChangedReceiver(), Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED)
    }

    /**
     * All actions share one filter, so the receiver gets any of them; with a scheme, each matching
     * intent must carry data of that scheme.
     */
    private fun register(context: Context, receiver: BroadcastReceiver, vararg actions: String, scheme: String? = null) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        scheme?.let { filter.addDataScheme(it) }
        context.registerReceiver(receiver, filter)
    }
}
