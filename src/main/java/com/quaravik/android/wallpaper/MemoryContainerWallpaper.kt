/*
 * Renders a live wallpaper made of a full-screen background image and a small draggable icon that
 * shows a progress graphic, a fallback icon or a Lottie animation. drawWallpaperFrame loads the
 * background, trying the bitmapFile() file, then the system wallpaper, then a bundled default. It
 * center-crops the image to the canvas, draws it and keeps it in lastBitmap. drawFrame reuses
 * lastBitmap as the backdrop whenever it repaints the icon. handleTouch turns gestures into dragBy
 * or onClick, and the screen receiver drives setScreenOn, which attaches the BoostMonitor listener
 * when on and cancels animations when off. frame is the shared geometry: clipRect and the
 * drawables' bounds are copied from it and must be refreshed whenever it moves.
 */
package com.quaravik.android.wallpaper

import android.animation.ValueAnimator
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.quaravik.android.R
import com.quaravik.android.wallpaper.ui.LottieView

import app.base.common.utils.Analytics
import app.base.common.utils.AppContext
import core.app.common.Strings
import app.security.core.boost.BoostMonitor
import app.security.core.prefs.Preferences
import android.graphics.RectF as Frame
import app.security.core.wallpaper.ProgressDrawable
import app.security.core.wallpaper.TouchHandler
import app.security.core.wallpaper.WallpaperBase
import app.security.core.wallpaper.WallpaperConfig
import app.security.core.wallpaper.WallpaperRenderer
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MemoryContainerWallpaper(surfaceHolder: SurfaceHolder) : WallpaperBase(surfaceHolder), WallpaperRenderer {

    private val paint = Paint()
    private val backgroundColor = ContextCompat.getColor(AppContext.get(), R.color.color_f5f5f5)

    /**
     * A 46dp square whose left edge sits 0.755 of its width in from the right screen edge, so part
     * of it lies past the screen; with size 138px and width 1080, left is 975.81 and right is
     * 1113.81. Its bottom is at 70% of screen height.
     */
    private val frame = Frame().apply {
        val size = AppContext.dp2px(46).toFloat()
        left = screenWidth - 0.755f * size
        bottom = screenHeight * 0.7f
        right = left + size
        top = bottom - size
    }
    /**
     * Integer copy of frame; drawFrame locks only this region while the Lottie animation runs, and
     * dragBy rewrites it after each move.
     */
    private val clipRect = Rect(
        frame.left.toInt(),
        frame.top.toInt(),
        frame.right.toInt(),
        frame.bottom.toInt()
    )

    /**
     * Starts with its own Rect; after the first dragBy its bounds are set to clipRect itself, so
     * later clipRect.set calls move it too.
     */
    private val progressDrawable = ProgressDrawable().apply {
        bounds = Rect(
            frame.left.toInt(),
            frame.top.toInt(),
            frame.right.toInt(),
            frame.bottom.toInt()
        )
    }

    /**
     * Serves as the Lottie drawable's callback, set in onCompositionLoaded.
     */
    private val lottieView = LottieView(AppContext.get(), null)

    /**
     * frame is passed for hit tests (contains) and this as the target that receives dragBy,
     * onClick and onRelease.
     */
    private val touchHandler: TouchHandler = TouchHandler(frame, this)

    /**
     * Set asynchronously by drawWallpaperFrame and recycled by releaseBitmap.
     */
    private var cachedBitmap: Bitmap? = null
    /**
     * Bounds are taken from frame on first access; the value is null if the resource cannot be
     * loaded, so callers use safe calls.
     */
    private val fallbackDrawable by lazy {
        ContextCompat.getDrawable(AppContext.get(), R.drawable.icon_phone_boost)?.apply {
            setBounds(
                frame.left.toInt(),
                frame.top.toInt(),
                frame.right.toInt(),
                frame.bottom.toInt()
            )
        }
    }

    /**
     * The update listener casts animatedValue to Int, so the animator needs integer values before
     * it starts. In this class it is only checked in isAnimating and cancelled in setScreenOn.
     */
    private val progressAnimator by lazy {
        ValueAnimator().apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                progressDrawable.updateProgress(animator.animatedValue as Int)
            }
        }
    }

    /**
     * Picks the largest power of two that keeps both decoded halves at or above the request. For
     * example, bounds 2160x9360 against a request of 1080x2340 give halves 1080x4680: size 2
     * passes, while size 4 would give 540, under 1080, so 2 is returned. The same options object
     * comes back, ready for the real decode.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): BitmapFactory.Options {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        // Images already within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                val nextSampleSize = inSampleSize * 2
                if (reqHeight > halfHeight / nextSampleSize || reqWidth > halfWidth / nextSampleSize) {
                    break
                }
                inSampleSize = nextSampleSize
            }
        }
        // Clearing the bounds-only flag is what lets the second decode return pixels instead of
        // only dimensions.
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        return options
    }

    /**
     * Recycles only if not already recycled and clears the reference; a second call does nothing.
     */
    override fun releaseBitmap() {
        cachedBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
            cachedBitmap = null
        }
    }

    private var lastBitmap: Bitmap? = null
    /**
     * Returns false when the surface is missing or invalid, when no canvas can be locked, or when
     * drawing throws; it returns true only after the frame is posted.
     */
    override fun drawWallpaperFrame(): Boolean {
        val surface = surfaceHolder.surface ?: return false
        if (!surface.isValid) {
            return false
        }
        val canvas = surfaceHolder.lockCanvas() ?: return false
        val canvasWidth = canvas.width
        val canvasHeight = canvas.height

        @Suppress("DEPRECATION")
        val bitmap =
            run load@{
                try {
                    // A decoded bitmapFile() image is returned straight out of load, so it skips
                    // the crop step and the cachedBitmap assignment. Any exception here falls
                    // through to the system wallpaper.
                    if (bitmapFile().exists()) {
                        return@load BitmapFactory.decodeFile(bitmapFile().path)
                    }
                } catch (e: Exception) {
                }
                val wallpaperManager = WallpaperManager.getInstance(AppContext.get())
                var bitmap: Bitmap? = null
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // WallpaperManager.getWallpaperFile exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val descriptor = try {
                        wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                    } catch (e: Exception) {
                        null
                    }
                    if (descriptor != null) {
                        // The first pass only fills options with the image size;
                        // calculateInSampleSize then turns the same options into a downsampled
                        // decode. The descriptor is closed afterwards.
                        BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor, null, options)
                        bitmap = BitmapFactory.decodeFileDescriptor(
                            descriptor.fileDescriptor,
                            null,
                            calculateInSampleSize(options, canvasWidth, canvasHeight)
                        )
                        descriptor.close()
                    }
                }
                if (bitmap == null) {
                    // Only a BitmapDrawable can supply a bitmap here; any exception from
                    // wallpaperManager.drawable is swallowed.
                    runCatching {
                        val drawable = wallpaperManager.drawable
                        if (drawable is BitmapDrawable) {
                            bitmap = drawable.bitmap
                        }
                    }
                }
                // Last resort: the bundled default, decoded with the same two-pass sampling.
                if (bitmap == null) {
                    BitmapFactory.decodeResource(
                        AppContext.get().resources, R.drawable.wallpaper_default, options
                    )
                    bitmap = BitmapFactory.decodeResource(
                        AppContext.get().resources,
                        R.drawable.wallpaper_default,
                        calculateInSampleSize(options, canvasWidth, canvasHeight)
                    )
                }
                bitmap!!.run {
                    try {
                        // Center-crop to the canvas aspect ratio and scale to the canvas width
                        if (width != canvasWidth || height != canvasHeight) {
                            // Example: a 1080x2340 canvas (ratio 0.4615) against a 1920x1080
                            // source (ratio 1.778). The source is wider, so cropWidth is 498 and
                            // cropX is 710, taking a centered strip of full height.
                            val destinationAspectRatio =
                                canvasWidth.toFloat() / canvasHeight.toFloat()
                            val sourceAspectRatio = width.toFloat() / height
                            var cropY = 0
                            var cropWidth = width
                            var cropHeight = height
                            var cropX: Int
                            if (destinationAspectRatio < sourceAspectRatio) {
                                cropX = ((width - height * destinationAspectRatio) / 2).toInt()
                                cropWidth = (height * destinationAspectRatio).toInt()
                            } else {
                                // A source narrower than the canvas keeps its full width and trims
                                // equal bands from the top and bottom.
                                cropY = ((height - width / destinationAspectRatio) / 2).toInt()
                                cropHeight = (width / destinationAspectRatio).toInt()
                                cropX = 0
                            }
                            val matrix = Matrix()
                            // The scale uses width only. Because the crop already has the canvas
                            // aspect ratio, height lands within rounding of the canvas; for
                            // example 498 scaled by 2.169 gives 1080 wide and about 2342 tall.
                            val scaleFactor = canvasWidth.toFloat() / cropWidth.toFloat()
                            matrix.preScale(scaleFactor, scaleFactor)
                            return@run Bitmap.createBitmap(
                                this,
                                cropX,
                                cropY,
                                cropWidth,
                                cropHeight,
                                matrix,
                                false
                            )
                        }
                        // An image that already matches the canvas is used as-is.
                        return@run this
                    } catch (th: Throwable) {
                    }
                    // Any failure while cropping falls back to bg_app_bubble, decoded at its
                    // native size.
                    return@run BitmapFactory.decodeResource(
                        AppContext.get().resources,
                        R.drawable.bg_app_bubble
                    )
                }.also {
                    // The assignment runs on an IO coroutine, so cachedBitmap may still be unset
                    // when this method returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        cachedBitmap = it
                    }
                }
            }.also {
                // drawFrame paints this bitmap as the backdrop on every icon repaint.
                lastBitmap = it
            }
        return try {
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            surfaceHolder.unlockCanvasAndPost(canvas)
            true
        } catch (th: Throwable) {
            // Unlocks again in case the canvas is still held; a failure of that unlock is ignored.
            runCatching { surfaceHolder.unlockCanvasAndPost(canvas) }
            // Records the failure time at most once every two hours
            val now = System.currentTimeMillis()
            // runBlocking holds the drawing thread until the stored time is read. The default of 0
            // means the first failure always passes the check. With the last time 90 minutes ago,
            // 90 is under 120 and nothing is written.
            val lastKey = Strings.decode("")
            val lastTime = runBlocking { Preferences.getLong(lastKey, 0L) }
            if (now - lastTime > TimeUnit.HOURS.toMillis(2L)) {
                val saveKey = Strings.decode("")
                val saveTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.IO).launch {
                    Preferences.putLong(saveKey, saveTime)
                }
            }
            false
        }
    }

    /**
     * Reports a one-minute interval between frames.
     */
    override fun getFrameInterval(): Long = DateUtils.MINUTE_IN_MILLIS

    /**
     * handleTouch ignores every event while this returns true.
     */
    override fun isAnimating(): Boolean =
        animationDrawable.isAnimating || progressAnimator.isRunning

    /**
     * Draws only the icon area while the Lottie animation runs, and otherwise redraws the whole
     * screen with the progress or fallback icon.
     */
    override fun drawFrame() {
        val surface = surfaceHolder.surface ?: return
        if (!surface.isValid) {
            return
        }
        when {
            this.animationDrawable.isAnimating -> {
                // LottieDrawable reports a negative intrinsic width until its composition has
                // loaded, so nothing is drawn before that.
                if (animationDrawable.intrinsicWidth < 0) {
                    return
                }
                // A right edge of 0 means the bounds were never set; they are set once from frame.
                // Scale fits the animation to the frame width, so an intrinsic width of 200 in a
                // 138px frame gives 0.69.
                if (animationDrawable.bounds.right == 0) {
                    animationDrawable.bounds = Rect(
                        frame.left.toInt(),
                        frame.top.toInt(),
                        frame.right.toInt(),
                        frame.bottom.toInt()
                    )
                    animationDrawable.scale =
                        animationDrawable.bounds.width().toFloat() / animationDrawable.intrinsicWidth.toFloat()
                }
                // Locking only clipRect limits the redraw to the icon; the full backdrop is drawn
                // but clipped to that region.
                val drawCanvas = surfaceHolder.lockCanvas(clipRect)
                if (drawCanvas != null) {
                    try {
                        if (lastBitmap != null) {
                            drawCanvas.drawBitmap(lastBitmap!!, 0f, 0f, paint)
                        } else {
                            paint.color = backgroundColor
                            drawCanvas.drawRect(0f, 0f, screenWidth, screenHeight, paint)
                        }
                        // Moves the origin to the frame corner so the animation draws at the
                        // icon's position.
                        drawCanvas.translate(frame.left, frame.top)
                        this.animationDrawable.draw(drawCanvas)
                        surfaceHolder.unlockCanvasAndPost(drawCanvas)
                    } catch (th: Throwable) {
                        runCatching { surfaceHolder.unlockCanvasAndPost(drawCanvas) }
                        // Records the failure time at most once every two hours
                        val now = System.currentTimeMillis()
                        val lastKey = Strings.decode("")
                        val lastTime = runBlocking { Preferences.getLong(lastKey, 0L) }
                        if (now - lastTime > TimeUnit.HOURS.toMillis(2L)) {
                            val saveKey = Strings.decode("")
                            val saveTime = System.currentTimeMillis()
                            CoroutineScope(Dispatchers.IO).launch {
                                Preferences.putLong(saveKey, saveTime)
                            }
                        }
                    }
                }
            }
            else -> {
                // Locks the whole surface, since the icon may have moved since the last frame.
                val drawCanvas = surfaceHolder.lockCanvas()
                if (drawCanvas != null) {
                    try {
                        if (lastBitmap != null) {
                            drawCanvas.drawBitmap(lastBitmap!!, 0f, 0f, paint)
                        } else {
                            paint.color = backgroundColor
                            drawCanvas.drawRect(0f, 0f, screenWidth, screenHeight, paint)
                        }
                        // The progress graphic is shown only while BoostMonitor reports processes;
                        // at zero the static fallback icon is drawn.
                        if (BoostMonitor.processCount > 0) {
                            progressDrawable.draw(drawCanvas)
                        } else {
                            fallbackDrawable?.draw(drawCanvas)
                        }
                        surfaceHolder.unlockCanvasAndPost(drawCanvas)
                    } catch (th: Throwable) {
                        runCatching { surfaceHolder.unlockCanvasAndPost(drawCanvas) }
                        // Records the failure time at most once every two hours
                        val now = System.currentTimeMillis()
                        val lastKey = Strings.decode("")
                        val lastTime = runBlocking { Preferences.getLong(lastKey, 0L) }
                        if (now - lastTime > TimeUnit.HOURS.toMillis(2L)) {
                            val saveKey = Strings.decode("")
                            val saveTime = System.currentTimeMillis()
                            CoroutineScope(Dispatchers.IO).launch {
                                Preferences.putLong(saveKey, saveTime)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores counts of zero or below and repeats of the current value, so progressDrawable keeps
     * its last positive count.
     */
    private val listener: BoostMonitor.Listener = object : BoostMonitor.Listener() {
        override fun onCountChanged(processCount: Int) {
            if (processCount > 0) {
                if (processCount != progressDrawable.progress) {
                    progressDrawable.updateProgress(processCount)
                }
            }
        }
    }

    override fun showSuccessToast(holder: SurfaceHolder) {
        AppContext.showToast(R.string.quick_boost_toast_success)
    }

    /**
     * Registers for two actions that screenReceiver maps to setScreenOn.
     */
    override fun registerScreenReceiver(holder: SurfaceHolder) {
        val intentFilter = IntentFilter(Strings.decode(""))
        intentFilter.addAction(Strings.decode(""))
        AppContext.get().registerReceiver(screenReceiver, intentFilter)
    }

    /**
     * Must follow registerScreenReceiver; Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    override fun unregisterScreenReceiver(holder: SurfaceHolder) {
        AppContext.get().unregisterReceiver(screenReceiver)
    }

    /**
     * The composition loads asynchronously from assets; until its listener runs, drawFrame returns
     * early because intrinsicWidth is negative. repeatCount makes the selected frame range loop
     * until cancelAnimation.
     */
    private val animationDrawable: LottieDrawable = LottieDrawable().apply {
        setImagesAssetsFolder(Strings.decode(""))
        repeatCount = LottieDrawable.INFINITE
        LottieCompositionFactory.fromAsset(AppContext.get(), Strings.decode("")).addListener { onCompositionLoaded(this, this@MemoryContainerWallpaper, it) }
    }

    /**
     * The callback is set before the composition so invalidations from the new composition reach
     * lottieView.
     */
    private fun onCompositionLoaded(drawable: LottieDrawable, wallpaper: MemoryContainerWallpaper, composition: LottieComposition) {
        drawable.setCallback(wallpaper.lottieView)
        drawable.setComposition(composition)
    }

    /**
     * Moves the frame vertically only; dx is ignored. It is clamped between minY and maxY keeping
     * its height, so with height 138, minY 100 and a dragged top of 80, the frame becomes 100 to
     * 238. The drawables then share clipRect as their bounds.
     */
    override fun dragBy(dx: Float, dy: Float) {
        frame.top += dy
        frame.bottom += dy
        val frameHeight = frame.height()
        if (frame.top <= minY) {
            frame.top = minY
            frame.bottom = frame.top + frameHeight
        }

        if (frame.bottom > maxY) {
            frame.bottom = maxY
            frame.top = frame.bottom - frameHeight
        }
        clipRect.set(frame.left.toInt(), frame.top.toInt(), frame.right.toInt(), frame.bottom.toInt())
        progressDrawable.bounds = clipRect
        fallbackDrawable?.bounds = clipRect
    }

    /**
     * Nothing happens when a drag ends.
     */
    override fun onRelease() {
    }

    /**
     * 处理触摸事件
     */
    override fun handleTouch(event: MotionEvent) {
        // Down arms the gesture only when it lands inside frame. A move applies a drag only after
        // at least touchSlop from the last applied position, so the icon moves in steps of that
        // size. Up inside the frame with no drag counts as a click. Cancel never clicks, and both
        // up and cancel reset the flags.
        val handler = touchHandler
        if (!handler.target.isAnimating()) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                handler.pressed = handler.contains(event)
                handler.lastX = event.x
                handler.lastY = event.y
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (handler.pressed &&
                    (abs(event.y - handler.lastY) >= handler.touchSlop || abs(event.x - handler.lastX) >= handler.touchSlop)
                ) {
                    handler.dragging.set(true)
                    val dx = event.x - handler.lastX
                    val dy = event.y - handler.lastY
                    handler.target.dragBy(dx, dy)
                    handler.lastX = event.x
                    handler.lastY = event.y
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (event.action == MotionEvent.ACTION_UP && handler.pressed && handler.contains(event) &&
                    !handler.dragging.get()
                ) {
                    handler.target.onClick()
                } else if (handler.dragging.get()) {
                    handler.target.onRelease()
                }
                handler.pressed = false
                handler.dragging.set(false)
            }
        }
    }

    /**
     * 处理点击事件
     */
    override fun onClick() {
        // Stores the icon's top in WallpaperConfig. The process count chooses a level, whose frame
        // range is played; without a range no animation starts. The lock pairs with the cancel in
        // setScreenOn.
        WallpaperConfig.iconTop = frame.top.toInt()
        synchronized(this) {
            val range = WallpaperConfig.frameRanges[WallpaperConfig.levelFor(BoostMonitor.processCount)]
            if (range != null) {
                this.animationDrawable.setMinAndMaxFrame(range.first, range.second)
                this.animationDrawable.playAnimation()
            }
        }
        // Records the click time, drops any pending BoostMonitor messages and queues message 1.
        BoostMonitor.lastClickTime = SystemClock.elapsedRealtime()
        BoostMonitor.handler.removeCallbacksAndMessages(null)
        BoostMonitor.handler.sendEmptyMessage(1)
        val context = AppContext.get()
        val intent = Intent(context, WallpaperAnimActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // FLAG_IMMUTABLE is only available from API 23. If sending the PendingIntent throws,
            // the activity is started directly with the same intent.
            PendingIntent.getActivity(
                context,
                100099,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            ).send()
        } catch (e: Exception) {
            context.startActivity(intent)
        }
        // Logs an analytics event whose name, parameter key and value are decoded strings.
        val eventValue = Strings.decode("")
        val bundle = Bundle()
        bundle.putString(Strings.decode(""), eventValue)
        Analytics.instance.logEvent(Strings.decode(""), bundle)
    }

    /**
     * 处理屏幕开关状态
     */
    override fun setScreenOn(on: Boolean) {
        // Turning on clears any gesture left half-finished when the screen went off and
        // resubscribes to process counts. Turning off unsubscribes and stops both animations,
        // which also stops isAnimating from blocking touches.
        if (on) {
            touchHandler.pressed = false
            touchHandler.dragging.set(false)
            BoostMonitor.addListener(listener)
        } else {
            BoostMonitor.listeners.remove(listener)
            synchronized(this) {
                this.animationDrawable.cancelAnimation()
            }
            progressAnimator.cancel()
        }
    }

    /**
     * Maps one decoded action to screen off and the other to screen on; any other action is
     * ignored.
     */
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Strings.decode("") -> {
                    setScreenOn(false)
                }
                Strings.decode("") -> {
                    setScreenOn(true)
                }
                else -> {
                }
            }
        }
    }
}
