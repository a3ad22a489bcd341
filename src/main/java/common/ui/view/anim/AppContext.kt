package common.ui.view.anim

import android.animation.ValueAnimator

import lib.core.ui.util.UiUtils

object AppContext {
    fun release(animator: ValueAnimator?) = UiUtils.cancelAnimator(animator)
}
