package lib.ads.mediation.api.ext

import android.app.Activity
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import lib.app.core.ad.interstitial.InterstitialAdManager
import lib.app.core.ad.nativead.NativeAdLoader

// Stand-in for the ad network's show calls: they hand on to the interstitial and native stand-ins
object AdExt {
    fun showInterstitial(manager: InterstitialAdManager, activity: Activity, placement: String, action: () -> Unit) =
        manager.show(activity, placement, action)

    fun showNative(lifecycle: Lifecycle, container: FrameLayout, placement: String, layoutId: Int) =
        NativeAdLoader.load(lifecycle, container, placement, layoutId)
}
