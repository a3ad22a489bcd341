package lib.core.ui.util

import android.animation.ValueAnimator

import lib.base.kit.util.AppUtils

object UiUtils {
    fun tagOf(any: Any): String = AppUtils.tag(any)

    fun isDebug(): Boolean = AppUtils.isDebug()

    fun dpToPx(dp: Int): Float = dp * AppUtils.application().resources.displayMetrics.density

    fun cancelAnimator(animator: ValueAnimator?) {
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
    }
}
