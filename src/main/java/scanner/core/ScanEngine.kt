/*
 * ScanEngine exposes the single ScanRegistry, whose copy-on-write listener list can be iterated
 * while another thread adds to it.
 */
package scanner.core

import java.util.concurrent.CopyOnWriteArrayList

object ScanEngine {
    fun instance(): ScanEngine = this

    val registry = ScanRegistry
}

object ScanRegistry {
    fun interface Listener {
        fun onScanFinished(junkSize: Long)
    }

    val listeners = CopyOnWriteArrayList<Listener>()
}
