/*
 * Draws CircleView and CheckView into bitmaps and counts white pixels, to see that the progress
 * given by an animator changes what is drawn. animatorAt builds an animator already at its end
 * value, and each view's static updateProgress reads it into the view. A fresh view draws no
 * white, a half ring draws some, and a full ring draws clearly more.
 */
package com.quaravik.android.ui.custom

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgressViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * setCurrentFraction(1f) places animatedValue at the end without running the animator, so
     * animatorAt(180f) reads 180.
     */
    private fun animatorAt(value: Float) = ValueAnimator.ofFloat(0f, value).apply { setCurrentFraction(1f) }

    // white pixels the view draws on a black 100x100 canvas
    private fun drawnPixels(view: View): Int {
        // Laying out first gives the view a 100 by 100 size to draw into.
        view.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(100 * 100)
        bitmap.getPixels(pixels, 0, 100, 0, 0, 100, 100)
        return pixels.count { it == Color.WHITE }
    }

    @Test
    fun animatorProgressSetsWhatIsDrawn() {
        val circle = CircleView(context, null)
        assertEquals(0, drawnPixels(circle))
        CircleView.updateProgress(circle, animatorAt(180f))
        val half = drawnPixels(circle)
        CircleView.updateProgress(circle, animatorAt(360f))
        // The full ring must draw more than one and a half times the half ring's pixels, for
        // example more than 600 when the half ring draws 400.
        assertTrue("half ring $half, full ring ${drawnPixels(circle)}", half > 0 && drawnPixels(circle) > half * 3 / 2)

        val check = CheckView(context, null)
        assertEquals(0, drawnPixels(check))
        CheckView.updateProgress(check, animatorAt(1f))
        assertTrue(drawnPixels(check) > 0)
    }
}
