package com.quaravik.android.wallpaper

import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService as SystemWallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder

import app.security.core.wallpaper.WallpaperRenderer

class WallpaperService : SystemWallpaperService() {
    override fun onCreateEngine(): Engine = MemoryEngine()

    inner class MemoryEngine : Engine() {
        private val handler = Handler(Looper.getMainLooper())
        private lateinit var renderer: WallpaperRenderer

        // a frame every frame interval, and one every animation frame while the renderer animates
        private val drawRunner = object : Runnable {
            override fun run() {
                handler.removeCallbacks(this)
                renderer.drawFrame()
                handler.postDelayed(this, if (renderer.isAnimating()) ANIMATION_FRAME_MS else renderer.getFrameInterval())
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)
            renderer = MemoryContainerWallpaper(surfaceHolder)
            renderer.registerScreenReceiver(surfaceHolder)
            renderer.setScreenOn(true)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            renderer.drawWallpaperFrame()
            drawRunner.run()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) drawRunner.run() else handler.removeCallbacks(drawRunner)
        }

        override fun onTouchEvent(event: MotionEvent) {
            renderer.handleTouch(event)
            drawRunner.run()
        }

        override fun onDestroy() {
            handler.removeCallbacks(drawRunner)
            renderer.unregisterScreenReceiver(surfaceHolder)
            renderer.setScreenOn(false)
            renderer.releaseBitmap()
            super.onDestroy()
        }
    }

    private companion object {
        const val ANIMATION_FRAME_MS = 16L
    }
}
