package lib.base.kit.util

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.view.View

object AppUtils {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun application(): Application = app

    fun isDebug(): Boolean = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun tag(any: Any): String = any.javaClass.simpleName

    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    // A second click within half a second is ignored
    fun setOnSingleClickListener(view: View, onClick: (View) -> Unit) {
        var lastClick: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick.let { last -> last == null || now - last >= 500 }) {
                lastClick = now
                onClick(it)
            }
        }
    }
}
