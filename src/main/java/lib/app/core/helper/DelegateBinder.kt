package lib.app.core.helper

import lib.app.core.delegate.HomeActivityDelegate

// Binds the delegate to its activity's lifecycle
class DelegateBinder(delegate: HomeActivityDelegate) {
    init {
        delegate.activity.lifecycle.addObserver(delegate)
    }
}
