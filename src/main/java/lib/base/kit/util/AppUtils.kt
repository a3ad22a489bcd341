/*
 * Holds the Application passed to init and serves it to the rest of the app; every member that
 * reads app throws if init hasn't run. Besides context access, it offers a debug check, an
 * activity liveness check, dp conversion, a click debouncer and a guarded dialog show.
 */
package lib.base.kit.util

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View

import androidx.core.content.ContextCompat

object AppUtils {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun application(): Application = app

    fun isDebug(): Boolean = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun tag(any: Any): String = any.javaClass.simpleName

    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /**
     * For example, 16 dp at density 2.75 gives 44.0 px.
     */
    fun dpToPx(dp: Float): Float = dp * app.resources.displayMetrics.density

    // A second click within half a second is ignored
    fun setOnSingleClickListener(view: View, onClick: (View) -> Unit) {
        // Each listener keeps its own lastClick, so the half-second window applies per view. It is
        // measured on the elapsed clock, which wall-clock changes don't move.
        var lastClick: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick.let { last -> last == null || now - last >= 500 }) {
                lastClick = now
                onClick(it)
            }
        }
    }

    fun hasStoragePermission(): Boolean =
        ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    // Shows the dialog unless its window can't be shown (its activity is going away)
    fun showSafely(dialog: Dialog): Boolean = runCatching { dialog.show() }.isSuccess
}
