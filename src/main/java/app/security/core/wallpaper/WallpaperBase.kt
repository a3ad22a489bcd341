/*
 * Gives wallpaper code its surface holder, the screen size in pixels, a vertical band between 10%
 * and 90% of the screen height, and a cache-directory file for the wallpaper bitmap.
 */
package app.security.core.wallpaper

import android.view.SurfaceHolder

import java.io.File

import lib.base.kit.util.AppUtils

abstract class WallpaperBase(val surfaceHolder: SurfaceHolder) {
    val screenWidth = AppUtils.application().resources.displayMetrics.widthPixels.toFloat()

    val screenHeight = AppUtils.application().resources.displayMetrics.heightPixels.toFloat()

    // the icon stays clear of the status and navigation bars
    val minY = screenHeight * 0.1f

    /**
     * E.g. on a 2000 px tall screen the band runs from 200 to 1800 px.
     */
    val maxY = screenHeight * 0.9f

    fun bitmapFile() = File(AppUtils.application().cacheDir, "wallpaper.png")
}
