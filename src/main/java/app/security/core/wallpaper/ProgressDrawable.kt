/*
 * Draws a circular progress gauge: a dark disc, a green ring arc clockwise from the top covering
 * progress percent of the circle, and the percentage as centred white text. updateProgress stores
 * the value and asks for a redraw. Alpha and the color filter go to the one shared paint, so they
 * apply to the disc, arc and text alike.
 */
package app.security.core.wallpaper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ProgressDrawable : Drawable() {
    var progress = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun updateProgress(value: Int) {
        progress = value
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val ring = RectF(bounds)
        // The stroke is a tenth of the width; insetting by half of it keeps the stroke inside the
        // bounds, e.g. 200 px wide gives a 20 px stroke and a 10 px inset.
        val stroke = ring.width() / 10
        ring.inset(stroke / 2, stroke / 2)
        paint.style = Paint.Style.FILL
        paint.color = Color.DKGRAY
        canvas.drawOval(ring, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.GREEN
        // -90 degrees starts at twelve o'clock; each percent sweeps 3.6 degrees, so 25 sweeps 90
        // degrees.
        canvas.drawArc(ring, -90f, 3.6f * progress, false, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = ring.height() / 3
        // Shifting by half of ascent plus descent puts the text's vertical middle on the ring's
        // centre.
        canvas.drawText("$progress%", ring.centerX(), ring.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
