package scanner.core

import java.util.concurrent.CopyOnWriteArrayList

object ScanEngine {
    fun instance(): ScanEngine = this

    val registry = ScanRegistry
}

// Told on the main thread of the total junk size a scan found
object ScanRegistry {
    fun interface Listener {
        fun onScanFinished(junkSize: Long)
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
