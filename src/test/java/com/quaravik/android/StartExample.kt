/*
 * Starts the app the way a launcher would: it resolves the launcher intent to an activity, drives
 * that activity to RESUMED, prints the visible texts of its window and saves a PNG of the window.
 * NATIVE graphics mode is what lets draw() render real pixels into the bitmap.
 */
package com.quaravik.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The start (README): the launcher intent, its activity to RESUMED, the home's texts and a PNG of it
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! fails the test if no activity in the package handles the launcher intent.
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<android.app.Activity>
        // The class name pins the intent to the resolved activity; setup() takes it through
        // create, start and resume.
        val controller = Robolectric.buildActivity(activityClass, launcher.setClassName(app, info.name)).setup()
        assertEquals(Lifecycle.State.RESUMED, (controller.get() as androidx.lifecycle.LifecycleOwner).lifecycle.currentState)

        val root = controller.get().window.decorView
        // Walks the view tree depth first; buttons are TextViews too, and blank or hidden texts
        // are dropped.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("Started ${info.name}: " + texts(root).joinToString(" | "))
        // coerceAtLeast(1) keeps createBitmap from rejecting a zero width or height when the
        // window has no size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the target directory must already
        // exist or opening the stream fails.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/home.png (${root.width}x${root.height})")
    }
}
