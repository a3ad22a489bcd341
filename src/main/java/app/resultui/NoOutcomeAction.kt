/*
 * Shows the result page's title at once, without the fade, whatever handler it is given.
 */
package app.resultui

import app.popup.PopupHandler
import com.quaravik.android.result.ResultActivity

class NoOutcomeAction(val placement: String, val activity: ResultActivity) : (PopupHandler) -> Unit {
    override fun invoke(handler: PopupHandler) {
        activity.showContent(false)
    }
}
