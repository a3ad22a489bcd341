/*
 * Constructing this registers the delegate with its activity's lifecycle.
 */
package lib.app.core.helper

import lib.app.core.delegate.HomeActivityDelegate

class DelegateBinder(delegate: HomeActivityDelegate) {
    init {
        delegate.activity.lifecycle.addObserver(delegate)
    }
}
