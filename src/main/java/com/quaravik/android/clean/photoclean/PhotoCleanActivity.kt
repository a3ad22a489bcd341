/*
 * Runs a photo-cleaning screen. onCreate shows a home fragment and starts PhotoScanLoader on the
 * IO dispatcher. Its callback stores the PhotoScanResult and, at least 1500 ms after start, swaps
 * in PhotoGroupFragment. A group tap goes to showPhotoGroup, which shows that group's items in a
 * detail fragment and records it in currentFragment. onBackPressed uses currentFragment to choose
 * between going back to the group screen and finishing. Each screen switch also sets the title,
 * back-icon tint and status-bar colour.
 */
package com.quaravik.android.clean.photoclean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.quaravik.android.R
import com.quaravik.android.result.ResultActivity

import app.lib.request.impl.factory.RequestFactory
import feature.base.common.dialog.ConfirmDialog
import app.base.common.util.AbTestManager
import feature.base.common.util.AppUtils
import feature.base.common.util.EventLogger
import core.app.common.Strings as StringDecoder
import app.popup.PopupCache
import feature.cleaner.app.ui.photo.GroupAdapterHelper
import feature.cleaner.app.ui.photo.PhotoCleanHomeFragment
import feature.cleaner.app.ui.photo.PhotoGroupFragment
import feature.cleaner.app.ui.photo.PhotoGroupType
import feature.cleaner.app.ui.photo.PhotoListDetailFragment
import feature.cleaner.app.ui.photo.PhotoListDetailListener
import feature.cleaner.app.ui.photo.PhotoListFragment
import feature.cleaner.app.ui.photo.PhotoScanLoader
import feature.cleaner.app.ui.photo.PhotoScanResult
import feature.cleaner.app.ui.photo.PhotoScanTask
import feature.cleaner.app.ui.photo.ScanResultCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhotoCleanActivity : AppCompatActivity() {
    /**
     * Set only by the scan callback in onCreate. showCleanFragment and showPhotoGroup read it, so
     * they must run after that callback has fired.
     */
    private lateinit var scanResult: PhotoScanResult
    /**
     * Non-null only while a PhotoListDetailFragment is shown. Every other screen switch resets it
     * to null, and onBackPressed relies on that to tell the detail screen apart from the others.
     */
    private var currentFragment: PhotoListDetailFragment? = null
    /**
     * Holds the readiness polling loop started in onCreate, so onDestroy or the loop itself can
     * cancel it.
     */
    private var progressJob: Job? = null
    @Volatile private var cancelled = false

    /**
     * Lazy, so the intent is read on first access rather than at construction. The key is the same
     * decoded string that start uses for putExtra.
     */
    private val source: String? by lazy { intent?.getStringExtra(StringDecoder.decode("")) }

    companion object {
        fun start(context: Context, source: String?) {
            val intent = Intent(context, PhotoCleanActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no existing task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(StringDecoder.decode(""), source)
            context.startActivity(intent)
        }

        fun showPhotoList(activity: PhotoCleanActivity, items: List<PhotoScanner.PhotoItem>) {
            // Committing a fragment transaction on a finishing or destroyed activity is not
            // allowed, so the method returns early. Any other Throwable below is caught and
            // ignored.
            if (activity.isFinishing || activity.isDestroyed) return
            try {
            val fragment = PhotoListFragment()
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commit()
            activity.currentFragment = null
            activity.findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photos_clean)
            activity.findViewById<AppCompatImageView>(R.id.iv_back).setColorFilter(Color.WHITE)
            activity.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.WHITE)
            activity.window.statusBarColor = Color.parseColor(StringDecoder.decode(""))
            EventLogger.instance.log(StringDecoder.decode(""), null)
            val startTime = SystemClock.elapsedRealtime()
            val appContext = activity.applicationContext
            // GroupAdapterHelper gets the activity, the items and this start time, and serves as
            // the callback for the scan task.
            val callback = GroupAdapterHelper(activity, startTime, items)
            // The task runs on IO in a scope not tied to the activity. It receives the application
            // context rather than the activity.
            CoroutineScope(Dispatchers.IO).launch {
                PhotoScanTask(items, appContext, callback)
            }
            } catch (t: Throwable) {
            }
        }

        /**
         * Thin wrapper so lambdas such as the dialog's positive action can return to the group
         * screen.
         */
        private fun resetToHome(activity: PhotoCleanActivity) {
            activity.showCleanFragment()
        }

        private fun showPhotoGroup(activity: PhotoCleanActivity, group: PhotoGroupType) {
            if (activity.isFinishing || activity.isDestroyed) return
            try {
            val groupItems: ArrayList<PhotoScanner.PhotoItem>
            // CACHE, RECENT and SCREENSHOT map to their own lists and titles. Any other group type
            // falls through to photoItems.
            when (group) {
                PhotoGroupType.CACHE -> {
                    activity.findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photo_group_cache)
                    groupItems = activity.scanResult.cacheItems
                }
                PhotoGroupType.RECENT -> {
                    activity.findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photo_group_recent)
                    groupItems = activity.scanResult.recentItems
                }
                PhotoGroupType.SCREENSHOT -> {
                    activity.findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photo_group_screenshot)
                    groupItems = activity.scanResult.screenshotItems
                }
                else -> {
                    activity.findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photo_group_photo)
                    groupItems = activity.scanResult.photoItems
                }
            }
            // groupItems is the same list object held by scanResult. Clearing selected here also
            // resets it there, so each visit to a group starts with nothing selected.
            for (item in groupItems) {
                item.selected = false
            }
            val fragment = PhotoListDetailFragment()
            fragment.items = groupItems
            fragment.listener = PhotoListDetailListener(activity)
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commit()
            // Recorded so the next back press returns to the group screen instead of finishing.
            activity.currentFragment = fragment
            activity.findViewById<AppCompatImageView>(R.id.iv_back).setColorFilter(Color.BLACK)
            activity.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.BLACK)
            activity.window.statusBarColor = Color.parseColor(StringDecoder.decode(""))
            } catch (t: Throwable) {
            }
        }
    }

    private fun showCleanFragment() {
        if (isFinishing || isDestroyed) return
        try {
        val fragment = PhotoGroupFragment()
        fragment.scanResult = scanResult
        // Group taps route to showPhotoGroup with this activity.
        fragment.onGroupClick = { group: PhotoGroupType ->
            showPhotoGroup(this@PhotoCleanActivity, group)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, fragment)
            .commit()
        currentFragment = null
        findViewById<AppCompatImageView>(R.id.iv_back).setColorFilter(Color.BLACK)
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.BLACK)
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.photos_clean)
        window.statusBarColor = Color.parseColor(StringDecoder.decode(""))
        } catch (t: Throwable) {
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        if (fragment != null) {
            // Example: pendingCount 3 brings up the stop/keep dialog, and its positive action
            // returns to the group screen. With pendingCount 0 it goes back at once.
            if (fragment.pendingCount > 0) {
                val dialog = ConfirmDialog(
                    this,
                    { resetToHome(this@PhotoCleanActivity) },
                    null
                )
                dialog.show(
                    AppUtils.getString(R.string.pro_stop_notice_title),
                    AppUtils.getString(R.string.pro_stop_notice_content),
                    positiveText = AppUtils.getString(R.string.stop),
                    negativeText = AppUtils.getString(R.string.keep)
                )
                // Replaces any dismiss listener with one that does nothing, so dismissing the
                // dialog just keeps the user on the detail screen.
                dialog.dialog?.setOnDismissListener { }
                // If the dialog could not be shown, the user goes straight back to the group
                // screen rather than staying stuck on the detail screen.
                if (!dialog.tryShow()) {
                    showCleanFragment()
                }
            } else {
                showCleanFragment()
            }
        } else {
            // currentFragment is null here, meaning the home, group or list screen is showing. A
            // popup may be shown before the activity finishes.
            RequestFactory.showPopupIfNeeded(PopupCache, this, StringDecoder.decode(""))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_clean)
        // The same id 70 is prepared again further down and polled with isReady in the loop below.
        ResultActivity.helper.prepare(70)
        try {
        // The home fragment stays visible while the scan runs.
        val fragment = PhotoCleanHomeFragment().apply { arguments = Bundle() }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, fragment)
            .commit()
        currentFragment = null
        findViewById<AppCompatImageView>(R.id.iv_back).setColorFilter(Color.WHITE)
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.WHITE)
        window.statusBarColor = Color.parseColor(StringDecoder.decode(""))
        EventLogger.instance.log(StringDecoder.decode(""), null)
        } catch (t: Throwable) {
        }

        // Captured before the scan starts, so elapsed time includes the whole scan.
        val startTime = SystemClock.elapsedRealtime()
        val appContext = applicationContext
        val callback = object : ScanResultCallback {
            override fun onScanResult(result: PhotoScanResult) {
                scanResult = result
                // onScanResult may arrive on an IO thread; MainScope moves the fragment switch
                // onto the main thread.
                MainScope().launch {
                    val elapsed = SystemClock.elapsedRealtime() - startTime
                    // Keeps the home screen up for at least 1500 ms. Example: a result at 400 ms
                    // waits 1100 ms more, while one at 2000 ms switches at once.
                    if (elapsed < 1500) {
                        delay(1500 - elapsed)
                    }
                    EventLogger.instance.log(StringDecoder.decode(""), null)
                    resetToHome(this@PhotoCleanActivity)
                }
            }
        }
        // PhotoScanLoader is constructed here, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            PhotoScanLoader(appContext, callback)
        }

        // The back icon goes through the same logic as the system back button.
        AppUtils.setClickListener(findViewById<AppCompatImageView>(R.id.iv_back)) { onBackPressed() }

        // The polling loop runs only when the test value equals 2.
        if (2 == AbTestManager.instance.getInt(StringDecoder.decode(""))) {
            // After 1 s, checks readiness up to 100 times at 300 ms intervals, about 31 s in all.
            // When ready, it cancels its own job, so the next delay throws CancellationException
            // and ends the loop.
            progressJob = MainScope().launch {
                delay(1000L)
                for (i in 0 until 100) {
                    if (ResultActivity.helper.isReady(70)) {
                        if (AppUtils.isDebugMode()) Log.e(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                        cancelled = true
                        progressJob?.cancel()
                        progressJob = null
                    }
                    delay(300L)
                }
                // Reached only when all 100 checks finish without readiness, since a cancelled
                // loop exits at its delay.
                if (AppUtils.isDebugMode()) Log.e(StringDecoder.decode(""), StringDecoder.decode(""))
            }
        }
        ResultActivity.helper.prepare(70)
        // The ad load is tied to this activity's lifecycle and fills the ad container.
        RequestFactory.loadNativeAd(lifecycle, findViewById<FrameLayout>(R.id.fl_ad_container), StringDecoder.decode(""), R.layout.layout_function_page_native_ad_item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling loop so it does not outlive the activity.
        progressJob?.cancel()
        progressJob = null
    }
}
