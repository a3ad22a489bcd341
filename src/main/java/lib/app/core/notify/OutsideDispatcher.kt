/*
 * Holds two compile-time string constants: an extra key and a quick-clean action name.
 */
package lib.app.core.notify

object OutsideDispatcher {
    const val extraKey = "outside_dispatch"
    const val quickCleanAction = "com.quaravik.android.action.QUICK_CLEAN"
}
