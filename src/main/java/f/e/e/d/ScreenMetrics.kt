package f.e.e.d

import kotlin.math.max
import kotlin.math.min

// The screen's edges in pixels; the long edge is measured once
object ScreenMetrics {
    private val metrics get() = AppContext.app().resources.displayMetrics

    val longEdge: Lazy<Int> = lazy { max(metrics.widthPixels, metrics.heightPixels) }

    fun shortEdge(): Int = min(metrics.widthPixels, metrics.heightPixels)
}
