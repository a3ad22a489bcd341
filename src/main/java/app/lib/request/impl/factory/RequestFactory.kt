package app.lib.request.impl.factory

import android.app.Activity
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import app.ad.core.popup.Status
import app.ad.core.popup.key.KeyUtils
import app.base.AppConstants
import app.popup.CacheEntry
import app.popup.PopupBuilder
import app.popup.PopupCache

import lib.app.core.ad.nativead.NativeAdLoader

object RequestFactory {
    // asks for the placement's popup ad; the builder gets its entry and, when one of the keys is READY, its ad
    fun newRequest(cache: PopupCache, activity: Activity, placement: String, keywords: List<String>): PopupBuilder {
        cache.register(placement, null)
        val entry = cache.getEntry(placement)
            ?: CacheEntry(AppConstants.SOURCE_ID, placement, KeyUtils.buildKey(AppConstants.SOURCE_ID, placement), null)
        val outcome = if (cache.resolveStatus(placement, keywords) == Status.READY) entry.outcome else null
        return PopupBuilder(entry, outcome)
    }

    // shows the placement's popup ad when it is READY; its dismiss listeners run when it closes
    fun showPopupIfNeeded(cache: PopupCache, activity: Activity, placement: String) {
        val entry = cache.getEntry(placement) ?: return
        val outcome = entry.outcome ?: return
        if (cache.resolveStatus(placement, null) == Status.READY) {
            outcome.show(activity) { entry.dismissListeners.keys.toList().forEach { it.onDismiss() } }
        }
    }

    fun loadNativeAd(lifecycle: Lifecycle, container: FrameLayout, placement: String, layoutId: Int) =
        NativeAdLoader.load(lifecycle, container, placement, layoutId)
}
