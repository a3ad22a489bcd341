package app.resultui

import app.popup.PopupHandler
import com.quaravik.android.result.ResultActivity

// No ad is ready for the placement: the page shows its content at once and does not wait for one
class NoOutcomeAction(val placement: String, val activity: ResultActivity) : (PopupHandler) -> Unit {
    override fun invoke(handler: PopupHandler) {
        activity.showContent(false)
    }
}
