/*
 * Keeps one process-wide subscriber list, reached through getInstance. subscribe only adds, and
 * the copy-on-write list lets readers iterate while another thread adds.
 */
package lib.app.common.event.bus

import java.util.concurrent.CopyOnWriteArrayList

class EventBus private constructor() {
    val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()

    fun subscribe(subscriber: (Any) -> Unit) {
        subscribers.add(subscriber)
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
