/*
 * On the rate button, takes the bar's whole stars (3.5 becomes 3) and saves them under
 * RatingGuide.STARS_KEY, where any non-zero value stops the guide. It then reports the stars and
 * dismisses the dialog.
 */
package lib.app.core.rating

import android.view.View

import com.quaravik.android.databinding.DialogRatingGuideBinding

import lib.app.core.base.AppDataStore

class RatingButtonClickAction(private val guideDialog: RatingGuideDialog, private val binding: DialogRatingGuideBinding) : (View) -> Unit {
    override fun invoke(view: View) {
        val stars = binding.rbRatingBar.rating.toInt()
        AppDataStore.putInt(RatingGuide.STARS_KEY, stars)
        guideDialog.onResult(stars)
        guideDialog.dialog?.dismiss()
    }
}
