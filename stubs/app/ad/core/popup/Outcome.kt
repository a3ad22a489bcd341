package app.ad.core.popup

import android.app.Activity

// Stand-in for the ad network's filled popup (interstitial) ad. There is no ad network here: nothing
// ever fills, so the app never gets one; shown, it has nothing to show and closes at once.
class Outcome {
    fun show(activity: Activity, onClosed: () -> Unit) = onClosed()
}
