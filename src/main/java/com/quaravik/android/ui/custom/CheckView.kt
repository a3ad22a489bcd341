/*
 * Custom view that draws a check mark as a stroked two-segment path, revealed gradually from its
 * start. An outside ValueAnimator calls the companion updateProgress on each frame. That stores
 * the value as a 0..1 fraction and invalidates, so onDraw then draws only that share of the path's
 * length. Setting color or strokeWidth also forces a redraw.
 */
package com.quaravik.android.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import core.app.common.Strings
import common.ui.view.anim.AppContext
import kotlin.math.min

class CheckView(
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
    private var progress = 0f
    /**
     * Never started here; it is kept only so it can be passed to AppContext.release when the view
     * detaches.
     */
    @JvmField
    var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
    }
    private val path = Path()
    private val dstPath = Path()

    private val pathMeasure = PathMeasure()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppContext.release(animator)
    }

    override fun onDraw(canvas: Canvas) {
        Strings.decode("")

        paint.color = color

        // A stroke width of zero or less means automatic: 6/68 of the shorter side, so a 136x100
        // view gets 100/68*6 ≈ 8.8px.
        paint.strokeWidth = if (strokeWidth <= 0f)
            min(width, height) / 68f * 6f
        else
            strokeWidth

        val strokeWidth = paint.strokeWidth
        // Every point is inset by the stroke width so the square caps stay inside the view. The
        // stroke runs from the left middle down to the bottom at 38% of the width, then up to the
        // top-right corner.
        val startX = strokeWidth
        val startY = height / 2f
        val midX = width*0.38f
        val midY = height - strokeWidth
        val endX = width - strokeWidth
        val endY = strokeWidth

        path.reset()

        path.moveTo(startX, startY + height*0.05f)
        path.lineTo(midX, midY)
        path.lineTo(endX, endY)

        pathMeasure.setPath(path, false)

        dstPath.reset()
        // Copies the first progress fraction of the path's length into dstPath, starting with a
        // moveTo. For example, progress 0.5 on a 200px path draws the first 100px.
        pathMeasure.getSegment(0f, pathMeasure.length*progress, dstPath, true)

        canvas.drawPath(dstPath, paint)
    }

    companion object {

        // Animator update callback: stores the animated fraction of the drawn check mark
        @JvmStatic
        fun updateProgress(view: CheckView, animator: ValueAnimator) {
            Strings.decode("")
            // Throws NullPointerException if the animator has no current value, and
            // ClassCastException if that value isn't a Float.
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
