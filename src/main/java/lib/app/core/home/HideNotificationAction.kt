/*
 * Opens the system notification listener settings; runCatching swallows the failure when no
 * activity handles that intent.
 */
package lib.app.core.home

import android.content.Intent
import android.provider.Settings

import com.quaravik.android.main.MainActivity

class HideNotificationAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        runCatching { activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) }
    }
}
