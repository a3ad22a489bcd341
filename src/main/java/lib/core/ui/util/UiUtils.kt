/*
 * Forwards to the kit AppUtils. cancelAnimator accepts null and removes listeners before
 * cancelling, so the cancel fires no end callbacks.
 */
package lib.core.ui.util

import android.animation.ValueAnimator

import lib.base.kit.util.AppUtils

object UiUtils {
    fun tagOf(any: Any): String = AppUtils.tag(any)

    fun isDebug(): Boolean = AppUtils.isDebug()

    fun dpToPx(dp: Int): Float = AppUtils.dpToPx(dp.toFloat())

    fun cancelAnimator(animator: ValueAnimator?) {
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
    }
}
