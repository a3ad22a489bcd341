/*
 * A stored star count of 0, the default, means unrated; afterPurchase does not change the answer.
 */
package lib.app.core.rating

import lib.app.core.base.AppDataStore

object RatingGuide {
    const val STARS_KEY = "rating.stars"

    // the guide shows until the user has rated the app
    fun shouldShow(afterPurchase: Boolean): Boolean = AppDataStore.getInt(STARS_KEY, 0) == 0
}
