package lib.app.core.home

import com.quaravik.android.main.MainActivity

// The rating guide was closed without rating: the home may offer it again
class RatingCloseCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.ratingDialog = null
    }
}
