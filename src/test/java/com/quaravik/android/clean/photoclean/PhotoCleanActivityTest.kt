/*
 * Robolectric tests of the photo clean flow, from a scanning page to the group list, a group's
 * detail list and deletion. Photos are small files under shadowed external storage, dated 30 days
 * back unless a time is given. The scan and the deletions run on their own threads, so await polls
 * a condition while idling the main looper in 50 ms steps. choose opens the fourth group, "Other
 * photos", and ticks photos, and the delete and back paths are then checked against the files left
 * on disk and the pages shown.
 */
package com.quaravik.android.clean.photoclean

import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R
import com.quaravik.android.result.ResultActivity
import feature.cleaner.app.ui.photo.PhotoCleanHomeFragment
import feature.cleaner.app.ui.photo.PhotoGroupFragment
import feature.cleaner.app.ui.photo.PhotoListDetailFragment
import feature.cleaner.app.ui.photo.PhotoListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhotoCleanActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Thirty days back keeps a photo out of the recent group; one dated now lands in it.
     */
    private val old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30)

    /**
     * Each photo is 10 bytes, so two deleted photos total 20 B.
     */
    private fun photo(path: String, time: Long = old) =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)); setLastModified(time) }

    private fun launch(): PhotoCleanActivity {
        // The activity is built from the intent that start() sent.
        PhotoCleanActivity.start(app, "test")
        return Robolectric.buildActivity(PhotoCleanActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun PhotoCleanActivity.page() = supportFragmentManager.findFragmentById(R.id.fl_content)

    private fun PhotoCleanActivity.title() = findViewById<TextView>(R.id.tv_title)

    // runs the main thread (its clock too) while the scan and deletions work on their own threads
    private fun <T> await(found: () -> T?): T {
        repeat(1000) {
            // Returns the first non-null value; after 1000 rounds, about 50 seconds of looper
            // time, it fails with AssertionError.
            found()?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("not reached")
    }

    /**
     * Waits until the group page replaces the scanning page, then returns its row container.
     */
    private fun PhotoCleanActivity.groups() = await { page() as? PhotoGroupFragment }.requireView()
        .findViewById<LinearLayout>(R.id.ll_photo_groups)

    // opens the "other photos" group and checks its first `count` photos
    private fun PhotoCleanActivity.choose(count: Int): PhotoListDetailFragment {
        // Row 3 is "Other photos" in the order the scan test asserts.
        groups().getChildAt(3).performClick()
        val detail = await { page() as? PhotoListDetailFragment }
        val list = detail.requireView().findViewById<RecyclerView>(R.id.rv_photos)
        // Each box is clicked only after its view holder is bound, which awaits a layout pass.
        repeat(count) { await { list.findViewHolderForAdapterPosition(it) }.itemView.findViewById<CheckBox>(R.id.cb_photo).performClick() }
        return detail
    }

    @Test
    fun scanShowsTheScanningPageThenTheGroupsWithTheirCounts() {
        // The image files are matched by extension regardless of case (b.PNG counts) and d.txt is
        // skipped; a.jpg and b.PNG, outside the screenshot and cache folders, make up "Other
        // photos 2".
        listOf("DCIM/Camera/a.jpg", "DCIM/b.PNG", "Pictures/Screenshots/s.png", "Android/data/x/cache/c.gif", "Download/d.txt").forEach { photo(it) }
        // Modified just now, so it is the single recent photo.
        photo("DCIM/Camera/new.webp", System.currentTimeMillis())
        val start = SystemClock.elapsedRealtime()
        val activity = launch()
        // Right after launch the scanning page is shown.
        assertTrue(activity.page() is PhotoCleanHomeFragment)
        val rows = activity.groups()
        // The scanning page lasts at least 1500 ms before the groups appear.
        assertTrue(SystemClock.elapsedRealtime() - start >= 1500)
        assertEquals("Photo Clean", activity.title().text)
        assertEquals(listOf("Cached pictures 1", "Recent photos 1", "Screenshots 1", "Other photos 2"), (0 until rows.childCount).map {
            val row = rows.getChildAt(it)
            "${row.findViewById<TextView>(R.id.tv_group_name).text} ${row.findViewById<TextView>(R.id.tv_group_count).text}"
        })
    }

    @Test
    fun deletingTheChosenPhotosRemovesThemAndOpensTheResultPage() {
        val files = (1..3).map { photo("DCIM/p$it.jpg") }
        val activity = launch()
        val detail = activity.choose(2)
        assertEquals("Other photos", activity.title().text)
        // The first two items are the ones ticked by choose(2).
        val chosen = detail.items.take(2).map { File(it.path) }
        detail.requireView().findViewById<TextView>(R.id.btn_delete).performClick()
        val result = await { shadowOf(activity).nextStartedActivity }
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        // type and data go under the same hidden key: the data (count, size) is what stays
        assertEquals("2 photos, 20 B", result.getStringExtra(""))
        // Exactly the chosen files are gone from disk.
        assertEquals(chosen.toSet(), files.filterNot { it.exists() }.toSet())
        // One photo remains in the list and no deletion is still pending.
        assertEquals(1, detail.items.size)
        assertEquals(0, detail.pendingCount)
    }

    @Test
    fun backWithChosenPhotosNotDeletedAsksToStopAndStopReturnsToTheGroups() {
        val files = (1..3).map { photo("DCIM/p$it.jpg") }
        val activity = launch()
        val detail = activity.choose(2)
        // the deletion waits behind busy IO threads until Stop is pressed
        val busy = CountDownLatch(1)
        val started = CountDownLatch(64)
        // Occupies Dispatchers.IO, which by default allows 64 threads or the core count if that is
        // larger; started.await makes sure every task is running before the delete is clicked.
        repeat(64) { CoroutineScope(Dispatchers.IO).launch { started.countDown(); busy.await(10, TimeUnit.SECONDS) } }
        started.await()
        detail.requireView().findViewById<TextView>(R.id.btn_delete).performClick()
        // Back while deletion is pending shows the stop dialog instead of leaving.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("The photos not deleted yet will be kept.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button returns to the groups and leaves the activity open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.groups()
        assertEquals("Photo Clean", activity.title().text)
        assertFalse(activity.isFinishing)
        // Releases the busy tasks so the queued deletion can run.
        busy.countDown()
        // Waits until at least one file is gone, then lets the posted updates settle.
        await { files.firstOrNull { !it.exists() } }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        // the photos deleted meanwhile leave their group
        val kept = activity.choose(0).items.map { File(it.path) }
        assertEquals(files.filter { it.exists() }.toSet(), kept.toSet())
    }

    /**
     * With no detail page open, back finishes the activity.
     */
    @Test
    fun backOnTheGroupsFinishes() {
        val activity = launch()
        activity.groups()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showPhotoListShowsTheListPageButItsGroupingStandsAfterTheHiddenColour() {
        val activity = launch()
        // Shows a list page directly, for a single photo.
        PhotoCleanActivity.showPhotoList(activity, listOf(PhotoScanner.PhotoItem(photo("DCIM/a.jpg").path, 10, old)))
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.page() as PhotoListFragment
        assertEquals("Photo Clean", activity.title().text)
        // The title keeps "Photo Clean" and is drawn in white on this page.
        assertEquals(Color.WHITE, activity.title().currentTextColor)
        // Even after 200 ms and another idle, the list's RecyclerView has no adapter.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list.requireView().findViewById<RecyclerView>(R.id.rv_photos).adapter)
    }
}
