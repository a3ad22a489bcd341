/*
 * Holds the rating dialog and the home's callbacks. dialog is set from outside and may be null, so
 * close tolerates a missing one. onRatingChanged enables the button only from one star upward,
 * which keeps RatingButtonClickAction from saving 0.
 */
package lib.app.core.rating

import android.app.Dialog
import android.content.Context
import android.widget.RatingBar

import com.quaravik.android.databinding.DialogRatingGuideBinding

import com.quaravik.android.main.MainActivity

class RatingGuideDialog(activity: MainActivity, val onClose: () -> Unit, val onResult: (Int) -> Unit) {
    val context: Context = activity
    var dialog: Dialog? = null

    // closes the dialog and tells the home
    fun close() {
        dialog?.dismiss()
        onClose()
    }

    companion object {
        // the button rates once a star is chosen
        fun onRatingChanged(binding: DialogRatingGuideBinding, guideDialog: RatingGuideDialog, ratingBar: RatingBar, value: Float, fromUser: Boolean) {
            binding.tvButton.isEnabled = value >= 1f
        }
    }
}
