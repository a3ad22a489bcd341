package core.app.common.events

import java.util.concurrent.CopyOnWriteArrayList

object InstallAppEvents {
    fun interface Listener {
        fun onPackageChanged(packageName: String, added: Boolean)
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
