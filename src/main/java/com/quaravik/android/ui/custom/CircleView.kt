/*
 * Custom view that draws a stroked arc starting at the top, whose sweep angle in degrees is held
 * in progress. An outside ValueAnimator calls the companion updateProgress, which stores each
 * animated value and invalidates so onDraw redraws with the new sweep. Setting color or
 * strokeWidth also triggers a redraw.
 */
package com.quaravik.android.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import core.app.common.Strings
import common.ui.view.anim.AppContext
import kotlin.math.min

class CircleView(
    context: Context?, attrs: AttributeSet?
) : View(context, attrs) {

    var strokeWidth = 0f
        set(value) {
            field = value
            invalidate()
        }
    var color = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    /**
     * This is a sweep in degrees, unlike CheckView's 0..1 fraction.
     */
    private var progress = 0f
    @JvmField
    var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppContext.release(animator)
    }

    override fun onDraw(canvas: Canvas) {
        Strings.decode("")

        paint.color = color

        // The automatic width is 5/142 of the shorter side, so a 142px view gets 5px.
        paint.strokeWidth = if (strokeWidth <= 0f)
            min(width, height) / 142f * 5f
        else
            strokeWidth

        // Shrinking the oval by half the stroke keeps the stroke's outer edge inside the view
        // bounds.
        val inset = paint.strokeWidth/2f
        // The sweep starts at -90°, which is the top; a positive progress sweeps clockwise and 360
        // closes the ring. With useCenter false, only the rim is drawn.
        canvas.drawArc(
            inset,
            inset,
            (width - inset),
            (height - inset),
            -90f,
            progress,
            false,
            paint
        )
    }

    companion object {

        // Animator update callback: stores the animated sweep angle of the arc
        @JvmStatic
        fun updateProgress(view: CircleView, animator: ValueAnimator) {
            Strings.decode("")
            // A null value throws NullPointerException, and a value that isn't a Float throws
            // ClassCastException.
            view.progress = animator.animatedValue.let {
                when (it) {
                    null -> throw NullPointerException(Strings.decode(""))
                    else -> it as Float
                }
            }
            view.invalidate()
        }
    }
}
