package app.resultui

import app.ad.core.popup.Outcome
import com.quaravik.android.result.ResultActivity

// An ad is ready for the placement: it shows first, the page's content when it closes
class OutcomeAction(val placement: String, val activity: ResultActivity) : (Outcome) -> Unit {
    override fun invoke(outcome: Outcome) {
        outcome.show(activity) { activity.showContent(true) }
    }
}
