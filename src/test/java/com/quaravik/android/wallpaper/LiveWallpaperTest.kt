/*
 * Runs the live wallpaper engine against a SurfaceHolder whose canvas draws into a 320 by 470
 * bitmap, then reads pixels to check the background, the ring or boost icon, and the icon's drag
 * range. Each test builds an engine on this holder, and the After hook destroys it. The
 * running-process list in the shadow ActivityManager decides whether the ring or the icon shows
 * and what a tap stops, and touch feeds synthetic events at x 300. BoostMonitor and
 * WallpaperConfig are static, so listener counts and the icon position are shared; a test removes
 * the listener it adds.
 */
package com.quaravik.android.wallpaper

import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.TextView

import app.security.core.boost.BoostMonitor
import app.security.core.wallpaper.WallpaperConfig
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveWallpaperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activityManager = app.getSystemService(ActivityManager::class.java)
    /**
     * Same size as the surface frame, so pixel coordinates are screen coordinates.
     */
    private val screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)

    /**
     * Raised on each lock and lowered on each post, so zero after a frame means every locked
     * canvas was handed back.
     */
    private var lockedCanvases = 0

    // the host's part: the wallpaper window's surface, its canvas drawing into a bitmap
    private val holder = object : SurfaceHolder {
        private val surface = object : Surface() {
            // A valid surface lets the engine go ahead and lock a canvas.
            override fun isValid() = true
        }

        override fun getSurface() = surface
        // Both lock overloads draw into the same bitmap, so each frame paints over the last.
        override fun lockCanvas() = Canvas(screen).also { lockedCanvases++ }
        override fun lockCanvas(dirty: Rect?) = Canvas(screen).also { lockedCanvases++ }
        override fun unlockCanvasAndPost(canvas: Canvas) {
            lockedCanvases--
        }
        override fun getSurfaceFrame() = Rect(0, 0, 320, 470)
        override fun addCallback(callback: SurfaceHolder.Callback) {}
        override fun removeCallback(callback: SurfaceHolder.Callback) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
    }

    /**
     * setupService creates the service, and each test instance gets a fresh engine attached to
     * this holder.
     */
    private val engine = Robolectric.setupService(WallpaperService::class.java).onCreateEngine().apply { onCreate(holder) }

    @After
    fun endEngine() {
        engine.onDestroy()
    }

    private fun runGame() = shadowOf(activityManager).setProcesses(
        listOf(ActivityManager.RunningAppProcessInfo("com.example.game", 1, arrayOf("com.example.game")))
    )

    /**
     * Down and event times and meta state are 0; x stays at 300 so only y changes between events.
     */
    private fun touch(action: Int, y: Float) = engine.onTouchEvent(MotionEvent.obtain(0, 0, action, 300f, y, 0))

    @Test
    fun wallpaperFrameIsTheDefaultThenTheSystemWallpaperAndACacheFileWinsOverBoth() {
        // With no system wallpaper and no cache file, the frame is filled with this teal.
        val teal = Color.rgb(0x26, 0xA6, 0x9A)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470)
        assertEquals(teal, screen.getPixel(0, 0))
        assertEquals(teal, screen.getPixel(319, 469))

        // a square wallpaper with a blue left edge: centre-cropped to the screen's aspect, the edge is cut off
        val wallpaper = IntArray(64 * 64) { if (it % 64 < 8) Color.BLUE else Color.RED }
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(wallpaper, 64, 64, Bitmap.Config.ARGB_8888))
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470)
        assertEquals(Color.RED, screen.getPixel(0, 0))
        assertEquals(Color.RED, screen.getPixel(319, 469))

        // A PNG named wallpaper.png in the cache directory is drawn instead of the system
        // wallpaper.
        File(app.cacheDir, "wallpaper.png").outputStream().use {
            Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470)
        assertEquals(Color.GREEN, screen.getPixel(0, 0))

        // a cache file that is no image: the frame fails, and the surface is still handed back
        File(app.cacheDir, "wallpaper.png").writeText("")
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470)
        // Even when the frame fails, the locked canvas is still posted, leaving the count at zero.
        assertEquals(0, lockedCanvases)
    }

    @Test
    fun frameShowsTheRingWhileOtherAppsRunElseTheBoostIcon() {
        // With no other apps running, the boost icon is drawn; the pixels sampled on row 306 at x
        // 293 and x 100 read its colours.
        engine.onVisibilityChanged(true)
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), screen.getPixel(293, 306))
        assertEquals(Color.rgb(0xF5, 0xF5, 0xF5), screen.getPixel(100, 306))
        runGame()
        engine.onVisibilityChanged(true)
        // Once another app runs, the ring is drawn in the same place in dark grey.
        assertEquals(Color.DKGRAY, screen.getPixel(293, 306))

        // the boost icon dragged up: the ring shows there once other apps run
        shadowOf(activityManager).setProcesses(emptyList())
        touch(MotionEvent.ACTION_DOWN, 300f)
        touch(MotionEvent.ACTION_MOVE, -1000f)
        touch(MotionEvent.ACTION_UP, -1000f)
        runGame()
        engine.onVisibilityChanged(true)
        assertEquals(Color.DKGRAY, screen.getPixel(293, 70))
    }

    @Test
    fun dragMovesTheIconWithinItsRangeAndATapBoosts() {
        runGame()
        val counts = mutableListOf<Int>()
        val listener = object : BoostMonitor.Listener() {
            override fun onCountChanged(processCount: Int) {
                counts += processCount
            }
        }
        BoostMonitor.addListener(listener)
        // dragged far up: it stops at the range's top, 47 on a 470 px screen, and opens nothing
        touch(MotionEvent.ACTION_DOWN, 300f)
        touch(MotionEvent.ACTION_MOVE, -1000f)
        touch(MotionEvent.ACTION_UP, -1000f)
        // A drag, even one ending on the icon, opens nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        // dragged far down: its bottom stops at 423
        touch(MotionEvent.ACTION_DOWN, 60f)
        touch(MotionEvent.ACTION_MOVE, 2000f)
        touch(MotionEvent.ACTION_UP, 2000f)
        // A tap at 400 lands inside the icon, which spans 377 to 423, and starts the boost.
        touch(MotionEvent.ACTION_DOWN, 400f)
        touch(MotionEvent.ACTION_UP, 400f)
        // Idling delivers the listener's count and the started activity.
        shadowOf(Looper.getMainLooper()).idle()
        BoostMonitor.listeners.remove(listener)

        assertEquals(377, WallpaperConfig.iconTop)
        // The one listed game gives one count of 1, one stopped package and one EventTracker log.
        assertEquals(listOf(1), counts)
        assertEquals("com.example.game", shadowOf(activityManager).backgroundPackage)
        assertEquals(1, ShadowLog.getLogsForTag("EventTracker").size)
        val intent = shadowOf(app).nextStartedActivity
        // The boost intent opens the animation screen, which shows the stopped count and finishes
        // itself within two seconds of looper time.
        val boostScreen = Robolectric.buildActivity(WallpaperAnimActivity::class.java, intent).setup().get()
        val text = boostScreen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("Processes stopped: 1", text.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(boostScreen.isFinishing)
    }

    @Test
    fun showScreenHasItsTitleAndItsBackControlFinishesIt() {
        // Launches the show screen and checks the title from its binding and that the back button
        // finishes it.
        val activity = Robolectric.buildActivity(WallpaperShowActivity::class.java).setup().get()
        assertEquals("Live wallpaper", activity.binding.wallpaperShowTitle.text.toString())
        activity.binding.backBtn.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheHiddenScreenActionReachesTheReceiverAndItStopsListening() {
        // The listener count is read first, so only the change caused by each broadcast is
        // checked.
        val listening = BoostMonitor.listeners.size
        // The platform's screen-off action leaves the listener count unchanged.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listening, BoostMonitor.listeners.size)
        // the hidden off and on names are both "": the first branch, screen off, takes it
        app.sendBroadcast(Intent(""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listening - 1, BoostMonitor.listeners.size)
    }
}
