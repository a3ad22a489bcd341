package app.popup

import core.app.common.Strings as StringDecoder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PopupHandler(val manager: CacheEntry) {

    init {
        StringDecoder.decode("")
    }

    fun runAfterDismiss(action: () -> Unit) {

        val dismissListener : DismissListener

        StringDecoder.decode("")

         dismissListener = object : DismissListener {
            override fun onDismiss() {
                runCatching {
                    StringDecoder.decode("")
                    manager.dismissListeners.remove(this)
                    manager.release()
                }
                mainScope.launch {
                    action()
                }
            }
        }


        StringDecoder.decode("")
        manager.dismissListeners[dismissListener] = ""
    }


    companion object {
        private val mainScope = MainScope()
    }
}
