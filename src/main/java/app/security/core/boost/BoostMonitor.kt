package app.security.core.boost

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import java.util.concurrent.CopyOnWriteArrayList

import lib.base.kit.util.AppUtils

object BoostMonitor {
    abstract class Listener {
        abstract fun onCountChanged(processCount: Int)
    }

    val listeners = CopyOnWriteArrayList<Listener>()

    var lastClickTime = 0L

    // how many processes the last boost of message 1 stopped
    var lastBoostCount = 0

    private val activityManager: ActivityManager
        get() = AppUtils.application().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // running app processes other than ours (ours include ":fba")
    private val otherProcesses: List<ActivityManager.RunningAppProcessInfo>
        get() = activityManager.runningAppProcesses.orEmpty()
            .filter { !it.processName.startsWith(AppUtils.application().packageName) }

    val processCount: Int
        get() = otherProcesses.size

    // message 1: boost, then tell the listeners the new count
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                lastBoostCount = boost()
                val count = processCount
                listeners.forEach { it.onCountChanged(count) }
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    // Stops the background processes of the other running apps; returns how many processes it stopped
    fun boost(): Int {
        val processes = otherProcesses
        processes.flatMap { it.pkgList.orEmpty().asList() }.toSet().forEach { activityManager.killBackgroundProcesses(it) }
        return processes.size
    }
}
