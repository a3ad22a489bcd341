/*
 * Ties a follow-up action to the dismissal of a cached entry by registering a one-shot listener in
 * the entry's dismissListeners map.
 */
package app.popup

import core.app.common.Strings as StringDecoder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PopupHandler(val entry: CacheEntry) {

    init {
        StringDecoder.decode("")
    }

    fun runAfterDismiss(action: () -> Unit) {

        StringDecoder.decode("")

        val dismissListener = object : DismissListener {
            override fun onDismiss() {
                // Removing the listener and releasing the entry are wrapped in runCatching, so a
                // failure there still lets the action run.
                runCatching {
                    StringDecoder.decode("")
                    entry.dismissListeners.remove(this)
                    entry.release()
                }
                // The action is always posted to the main thread scope after the listener fires,
                // not run inline.
                mainScope.launch {
                    action()
                }
            }
        }


        StringDecoder.decode("")
        // Only the map keys matter; the empty value is just a placeholder.
        entry.dismissListeners[dismissListener] = ""
    }


    companion object {
        /**
         * One MainScope is shared by every handler, and nothing here cancels it.
         */
        private val mainScope = MainScope()
    }
}
