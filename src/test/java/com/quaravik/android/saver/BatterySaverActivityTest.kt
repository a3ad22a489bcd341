/*
 * Checks the battery saver screen: with another app and this app both listed as running, it stops
 * the other app's background processes, plays its animation, then opens the result page and
 * finishes.
 */
package com.quaravik.android.saver

import android.app.ActivityManager
import android.content.Intent
import android.os.Looper

import com.quaravik.android.result.ResultActivity

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatterySaverActivityTest {
    @Test
    fun stopsTheOtherAppsThenOpensTheResultPage() {
        val app = RuntimeEnvironment.getApplication()
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        // RunningAppProcessInfo takes a process name, pid and package list; this app is listed
        // too, so the check shows only the other package is stopped.
        activityManager.setProcesses(listOf(
                ActivityManager.RunningAppProcessInfo("com.other.app", 2, arrayOf("com.other.app")),
                ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))))

        val activity = Robolectric.buildActivity(BatterySaverActivity::class.java).setup().get()
        // The shadow keeps the last package passed to killBackgroundProcesses, which is already
        // set once setup returns.
        assertEquals("com.other.app", activityManager.backgroundPackage)

        // the Lottie composition loads on a worker thread, then the animation plays on the main looper
        var result: Intent? = null
        // Up to 1000 rounds of 10 ms real sleep plus 100 ms of looper time, 10 s of wall clock and
        // 100 s of looper time in all.
        for (step in 0 until 1000) {
            result = shadowOf(activity).nextStartedActivity
            if (result != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(ResultActivity::class.java.name, result?.component?.className)
        assertEquals("1", result?.getStringExtra(""))
        // The saver finishes itself once it hands over to the result page.
        assertTrue(activity.isFinishing)
    }
}
