/*
 * Opens quick clean when the launching intent carries OutsideDispatcher's extra with the quick
 * clean value; a null intent or any other value does nothing.
 */
package lib.app.core.notify

import android.app.Activity
import android.content.Intent

import com.quaravik.android.clean.JunkCleanMainActivity

object IntentDispatcher {
    fun handle(activity: Activity, intent: Intent?) {
        if (intent?.getStringExtra(OutsideDispatcher.extraKey) == OutsideDispatcher.quickCleanAction) {
            JunkCleanMainActivity.start(activity, OutsideDispatcher.quickCleanAction)
        }
    }
}
