package lib.app.core.notify

// How shortcuts and notifications tell the home what to open
object OutsideDispatcher {
    const val extraKey = "outside_dispatch"
    const val quickCleanAction = "com.quaravik.android.action.QUICK_CLEAN"
}
