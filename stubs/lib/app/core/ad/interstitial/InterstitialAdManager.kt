package lib.app.core.ad.interstitial

import android.app.Activity

// Stand-in for the ad network's interstitial ads. There is no ad network here: nothing ever
// fills, so a preload loads nothing and a show runs its action at once.
object InterstitialAdManager {
    fun preload(placement: String, onLoaded: (() -> Unit)?) {
    }

    fun show(activity: Activity, placement: String, action: () -> Unit) = action()
}
