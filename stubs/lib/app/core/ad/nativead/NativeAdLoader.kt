package lib.app.core.ad.nativead

import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

// Stand-in for the ad network's native ads. There is no ad network here: nothing ever fills,
// so a request leaves its container empty.
object NativeAdLoader {
    fun load(lifecycle: Lifecycle, container: FrameLayout, placement: String, layoutId: Int) {
    }
}
