/*
 * Robolectric tests of junk scanning and cleaning on shadowed external storage. Before each test,
 * four junk files and four look-alike files that must be kept are written at 100 bytes each, so
 * the expected junk size is 4 × 100 = 400. The scan reports its size through ScanRegistry
 * listeners on the main thread, no earlier than the minimum time passed to JunkScanner.start.
 * Cleaning from JunkCleanMainActivity removes only the junk, stores a time, clears CleanRecord and
 * opens ResultActivity with the formatted size. runUntil advances worker threads and the main
 * looper's clock together.
 */
package com.quaravik.android.clean

import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.format.Formatter
import android.view.View

import com.quaravik.android.R
import com.quaravik.android.result.ResultActivity

import java.io.File
import java.time.Duration

import lib.app.core.clean.CleanRecord
import lib.scan.engine.callback.JunkScanner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import scanner.core.ScanEngine
import scanner.core.ScanRegistry
import scanner.prefs.ScannerPrefs

@RunWith(RobolectricTestRunner::class)
class JunkCleanTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Each junk path has a kept twin that differs by folder or extension, such as Download/c.log
     * against Download/c.txt.
     */
    private val junk = listOf("Android/data/com.other.app/cache/a.bin", "DCIM/.thumbnails/b.jpg", "Download/c.log", "d.tmp")
    private val kept = listOf("Android/data/com.other.app/files/a.bin", "DCIM/b.jpg", "Download/c.txt", "cache/e.bin")

    @Before
    fun createFiles() {
        // Resets the scanner's static result so one test's files do not leak into the next.
        JunkScanner.junkFiles = emptyList()
        (junk + kept).forEach { File(root, it).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(100)) }
    }

    // lets the worker threads and the main looper (its clock in 100 ms steps) run until done() holds
    private fun runUntil(done: () -> Boolean) {
        // At most 1000 rounds, about 100 seconds of looper time, then it returns without failing;
        // the caller's assertions catch a timeout.
        repeat(1000) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun scanReportsTheJunkSizeOnTheMainThreadNotBeforeMinMillis() {
        var reported = -1L
        var reportedAt = 0L
        var onMainThread = false
        val listener = ScanRegistry.Listener {
            reported = it
            reportedAt = SystemClock.uptimeMillis()
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        }
        // The listener is added to the shared registry and removed after the scan so it cannot
        // fire in other tests.
        ScanEngine.instance().registry.listeners.add(listener)
        val startedAt = SystemClock.uptimeMillis()
        // 3000 ms is the minimum time before the size may be reported.
        JunkScanner.start(app, 3000L)
        runUntil { reported >= 0 }
        ScanEngine.instance().registry.listeners.remove(listener)

        // Four junk files of 100 bytes each give 400.
        assertEquals(400L, reported)
        assertTrue(reportedAt - startedAt >= 3000L)
        assertTrue(onMainThread)
        // All four junk files are recorded as pending before any clean.
        assertEquals(4, CleanRecord.pendingCount())
    }

    @Test
    fun cleanDeletesTheJunkOnlyRecordsTheTimeAndOpensTheResultPage() {
        JunkCleanMainActivity.start(app, "")
        // The activity is built from the intent start() actually sent.
        val activity = Robolectric.buildActivity(JunkCleanMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val cleanButton = activity.findViewById<View>(R.id.bt_clean)
        // The clean button turns enabled once scanning completes.
        runUntil { cleanButton.isEnabled }
        cleanButton.performClick()
        runUntil { activity.isFinishing }

        assertTrue(junk.none { File(root, it).exists() })
        assertTrue(kept.all { File(root, it).exists() })
        // A positive time is stored under the preferences key read here once cleaning finishes.
        assertTrue(ScannerPrefs.getLong("", -1L) > 0L)
        assertEquals(0, CleanRecord.pendingCount())
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component?.className)
        // The result page gets the 400 bytes formatted for display.
        assertEquals(Formatter.formatFileSize(app, 400L), result.getStringExtra(""))
    }
}
