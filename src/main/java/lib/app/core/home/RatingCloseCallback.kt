/*
 * Clears the home's rating dialog reference once that dialog closes.
 */
package lib.app.core.home

import com.quaravik.android.main.MainActivity

class RatingCloseCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.ratingDialog = null
    }
}
