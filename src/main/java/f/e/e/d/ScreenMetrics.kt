package f.e.e.d

import kotlin.math.max
import kotlin.math.min

object ScreenMetrics {
    private val metrics get() = AppContext.app().resources.displayMetrics

    val longEdge: Lazy<Int> = lazy { max(metrics.widthPixels, metrics.heightPixels) }

    fun shortEdge(): Int = min(metrics.widthPixels, metrics.heightPixels)
}
