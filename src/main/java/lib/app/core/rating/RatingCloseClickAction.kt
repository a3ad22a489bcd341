/*
 * Closes the guide through its close method, which also notifies the home.
 */
package lib.app.core.rating

import android.view.View

class RatingCloseClickAction(private val guideDialog: RatingGuideDialog) : (View) -> Unit {
    override fun invoke(view: View) = guideDialog.close()
}
