package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object UnInstallAppEvents {
    fun interface Listener {
        fun onPackageRemoved(packageName: String?)
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
