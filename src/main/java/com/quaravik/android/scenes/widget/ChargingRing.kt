/*
 * Draws a ring-shaped arc that starts at the top of the view and grows clockwise from 0 to 360
 * degrees every 1500 ms, over and over. The view builds and starts the animator when it is
 * attached to a window and passes it to UiUtils.cancelAnimator when it is detached. Each animation
 * frame stores the new sweep and asks for a redraw. onDraw then copies color, stroke width and
 * sweep into the shared Paint before drawing.
 */
package com.quaravik.android.scenes.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import core.app.common.Strings as StringDecryptor
import lib.core.ui.util.UiUtils

class ChargingRing(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Setting the color calls invalidate, so the next frame uses it even while the animator is
     * stopped.
     */
    var color: Int = Color.parseColor(StringDecryptor.decode(""))
        set(v) {
            field = v
            invalidate()
        }
    var strokeWidth: Float = UiUtils.dpToPx(3)
        set(v) {
            field = v
            invalidate()
        }
    /**
     * Degrees of arc drawn clockwise from twelve o'clock, in the range 0 to 360; only
     * onAnimationUpdate writes it.
     */
    private var sweepAngle = 0f
    private var animator: ValueAnimator? = null

    // Update listener body: takes the animated sweep angle and redraws.
    private fun onAnimationUpdate(animator: ValueAnimator) {
        sweepAngle = animator.animatedValue as Float
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animator is built on every attach; for example, 750 ms into a cycle the sweep is
        // 180.
        animator = ValueAnimator.ofFloat(0f, 360f).setDuration(1500).apply {
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(::onAnimationUpdate)
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        UiUtils.cancelAnimator(animator)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = color
        paint.strokeWidth = strokeWidth
        // The stroke is centred on the oval's edge, so the bounds are pulled in by half its width
        // to keep it inside the view; a 6px stroke on a 100px view gives bounds 3 to 97.
        val halfStrokeWidth = paint.strokeWidth / 2f
        canvas.drawArc(
            halfStrokeWidth,
            halfStrokeWidth,
            width - halfStrokeWidth,
            height - halfStrokeWidth,
            -90f,
            sweepAngle,
            false,
            paint
        )
    }
}
