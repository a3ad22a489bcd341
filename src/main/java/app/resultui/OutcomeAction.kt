/*
 * Shows the given ad outcome on the result page, then fades the page's title in when the outcome
 * calls back.
 */
package app.resultui

import app.ad.core.popup.Outcome
import com.quaravik.android.result.ResultActivity

class OutcomeAction(val placement: String, val activity: ResultActivity) : (Outcome) -> Unit {
    override fun invoke(outcome: Outcome) {
        outcome.show(activity) { activity.showContent(true) }
    }
}
