/*
 * Opens the result page with a type and a data extra, then checks its header animation, its two
 * list rows and its ways back home. build returns an unstarted controller, so one test can step
 * the lifecycle and see the page before it becomes visible, while open runs the whole setup.
 * homeStartedBy asserts that the next started intent targets the home activity and hands it back
 * for further checks. resultCount is static and shared with other tests, so its change is measured
 * against the value read before.
 */
package com.quaravik.android.result

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.main.core.util.ResultNavigator
import com.quaravik.android.R
import com.quaravik.android.clean.JunkCleanMainActivity
import com.quaravik.android.ui.custom.CheckView
import com.quaravik.android.ui.custom.CircleView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    // opened as the battery saver opens it: type, then data, under the hidden keys
    private fun build() = Robolectric.buildActivity(ResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("", 30).putExtra("", "5"))

    private fun open(): ResultActivity = build().setup().get()

    private fun homeStartedBy(activity: Activity): Intent {
        val home = shadowOf(activity).nextStartedActivity
        assertEquals("com.quaravik.android.main.MainActivity", home.component!!.className)
        return home
    }

    @Test
    fun headerPlaysThenTheTwoRowsShow() {
        val before = ResultActivity.resultCount
        // Stopping at resume, before visible, shows the list gone and the title invisible while
        // the header has not played; resultCount is already raised by one.
        val controller = build().create().start().resume()
        val activity = controller.get()
        val list = activity.findCachedViewById(R.id.rv_result_items) as RecyclerView
        val header = activity.findCachedViewById(R.id.fl_result_header) as ViewGroup
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.INVISIBLE, activity.findCachedViewById(R.id.tv_title)!!.visibility)
        assertEquals(before + 1, ResultActivity.resultCount)

        controller.visible()
        // Becoming visible starts the header; two seconds of looper time run the ring to 360 and
        // the check to 1, after which the list and title show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(360f, (header.getChildAt(1) as CircleView).animator!!.animatedValue)
        assertEquals(1f, (header.getChildAt(2) as CheckView).animator!!.animatedValue)
        assertTrue(activity.listShown)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.VISIBLE, activity.findCachedViewById(R.id.tv_title)!!.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        // the hidden keys are both "": the data put last is what the page holds, its type is lost
        assertEquals(null, activity.getResultType())
        assertEquals("5", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        assertEquals(activity.getString(R.string.result_clean_junk), (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.toString())
    }

    @Test
    fun backKeyAndBackControlBringHomeToFront() {
        val activity = open()
        // A second activity attached to ResultNavigator is finished together with the page when
        // back is pressed.
        val attached = Robolectric.buildActivity(Activity::class.java).setup().get()
        ResultNavigator.attach(attached)
        // A full back press, down then up, as the system sends it.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // REORDER_TO_FRONT brings an existing home task forward instead of stacking a new one.
        assertTrue(homeStartedBy(activity).flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
        assertTrue(activity.isFinishing && attached.isFinishing)

        val other = open()
        // The back control returns home and finishes the page even with no activity attached.
        other.findCachedViewById(R.id.iv_back)!!.performClick()
        homeStartedBy(other)
        assertTrue(other.isFinishing)
    }

    @Test
    fun junkCleanRowReopensJunkClean() {
        val activity = open()
        val list = activity.findCachedViewById(R.id.rv_result_items) as RecyclerView
        // Row 1 is the junk-clean row; clicking it opens junk clean and finishes the page.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(JunkCleanMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
