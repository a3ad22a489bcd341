/*
 * Holds one touch's state for a wallpaper renderer: whether pressed, the last position, the
 * system's scaled touch slop, and an atomic dragging flag; contains tests an event against the
 * frame.
 */
package app.security.core.wallpaper

import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration

import java.util.concurrent.atomic.AtomicBoolean

import lib.base.kit.util.AppUtils

class TouchHandler(private val frame: RectF, val target: WallpaperRenderer) {
    var pressed = false

    var lastX = 0f

    var lastY = 0f

    val touchSlop = ViewConfiguration.get(AppUtils.application()).scaledTouchSlop

    val dragging = AtomicBoolean(false)

    fun contains(event: MotionEvent) = frame.contains(event.x, event.y)
}
