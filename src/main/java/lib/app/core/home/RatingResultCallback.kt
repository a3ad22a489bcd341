/*
 * Handles the star count chosen in the rating guide. Five stars requests a Play review flow and
 * passes the completed task to MainActivity.requestReview; any other count shows a thank-you
 * toast.
 */
package lib.app.core.home

import android.widget.Toast

import com.google.android.play.core.review.ReviewManagerFactory
import com.quaravik.android.R
import com.quaravik.android.main.MainActivity

class RatingResultCallback(private val activity: MainActivity, val rating: Int) : (Int) -> Unit {
    override fun invoke(stars: Int) {
        if (stars == 5) {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnCompleteListener { MainActivity.requestReview(activity, manager, it) }
        } else {
            Toast.makeText(activity, R.string.rating_thanks, Toast.LENGTH_SHORT).show()
        }
    }
}
