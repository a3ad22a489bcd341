/*
 * Logs the named event with the app's package name under the "package" key.
 */
package lib.app.core.stat

import android.app.Application
import android.os.Bundle

import lib.base.kit.util.EventTracker

object AppStartTracker {
    fun record(app: Application, name: String) =
        EventTracker.logEvent(name, Bundle().apply { putString("package", app.packageName) })
}
