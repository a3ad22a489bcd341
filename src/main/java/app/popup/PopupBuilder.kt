/*
 * Wraps an optional cached entry and an optional outcome so that callers chain whenOutcome and
 * whenNoOutcome; exactly one of the two actions runs, depending on whether an outcome is present.
 */
package app.popup

import core.app.common.Strings as StringDecoder
import app.ad.core.popup.Outcome

class PopupBuilder(val entry: CacheEntry?, val outcome: Outcome?) {
    fun whenOutcome(action: (Outcome) -> Unit): PopupBuilder {
        StringDecoder.decode("")
        // The action runs only for a non-null outcome; returning this lets whenNoOutcome be
        // chained next.
        outcome?.run {
            action(this)
        }
        return this
    }

    fun whenNoOutcome(action: (PopupHandler) -> Unit): PopupBuilder {
        StringDecoder.decode("")
        // When the outcome is null, entry must be non-null, because the double-bang throws before
        // the action is called.
        if (outcome == null) {
            action(PopupHandler(entry!!))
        }
        return this
    }
}
