/*
 * Declares what a wallpaper renderer provides: frame drawing and its interval, bitmap release,
 * screen receiver registration on a surface holder, a success toast, and touch handling through
 * drag, click and release callbacks.
 */
package app.security.core.wallpaper

import android.view.MotionEvent
import android.view.SurfaceHolder

interface WallpaperRenderer {
    fun drawWallpaperFrame(): Boolean

    fun drawFrame()

    fun getFrameInterval(): Long

    fun isAnimating(): Boolean

    fun releaseBitmap()

    fun showSuccessToast(holder: SurfaceHolder)

    fun registerScreenReceiver(holder: SurfaceHolder)

    fun unregisterScreenReceiver(holder: SurfaceHolder)

    fun setScreenOn(on: Boolean)

    fun handleTouch(event: MotionEvent)

    fun dragBy(dx: Float, dy: Float)

    fun onClick()

    fun onRelease()
}
