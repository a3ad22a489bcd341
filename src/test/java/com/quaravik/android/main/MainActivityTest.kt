/*
 * Drives the home activity under Robolectric and checks its views, the intents it starts, its
 * toasts, dialogs and posted notifications. launch builds and sets up the activity through the
 * launcher intent, and idle advances main-looper time. waitFor polls for work finished on a worker
 * thread, while grantStorage and junk prepare storage access and a junk file of a chosen size.
 * click performs a click, idles, then pops the next started intent, so each click's intent is
 * consumed before the next click. The application and its stores persist across launches within a
 * test, which the red-dot count relies on.
 */
package com.quaravik.android.main

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.ap.use.ProxyService
import com.quaravik.android.MainService
import com.quaravik.android.R
import com.quaravik.android.appwidget.AppWidgetAddActivity
import com.quaravik.android.autoclean.AutoCleanActivity
import com.quaravik.android.billing.IAPActivity
import com.quaravik.android.clean.JunkCleanMainActivity
import com.quaravik.android.clean.photoclean.PhotoCleanActivity
import com.quaravik.android.notify.OutsideDispatcherActivity
import com.quaravik.android.result.ResultActivity
import com.quaravik.android.saver.BatterySaverActivity
import com.quaravik.android.setting.SettingActivity
import lib.app.core.notify.NotificationKind
import lib.app.core.notify.OutsideDispatcher
import lib.app.core.permission.StoragePermissionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import scanner.core.ScanEngine
import scanner.prefs.ScannerPrefs
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The one application every helper uses, so permissions, files and notifications set in one
     * step are seen by the next.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the application for its NotificationManager again instead of
     * holding one.
     */
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    /**
     * Defaults to the package's launch intent, as the launcher sends it; setup runs create, start,
     * post-create, resume and visible in that order, so the returned controller holds a visible
     * activity.
     */
    private fun launch(intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * idleFor advances the main looper's clock and runs every task due within the window, so posts
     * delayed up to 600 ms by default have run when it returns.
     */
    private fun idle(millis: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // the junk scan runs on a worker thread
    private fun waitFor(done: () -> Boolean) {
        // At most 500 rounds of 20 ms real sleep plus 100 ms of looper time, about 10 s of wall
        // clock and 50 s of looper time; it returns quietly on timeout, so the assertion after it
        // is what fails.
        repeat(500) { if (done()) return; Thread.sleep(20); idle(100) }
    }

    /**
     * Both read and write are granted, so storage-gated actions go straight to their screens
     * instead of the permission dialog.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Writes a zero-filled file of exactly the given size under another package's cache folder on
     * external storage; for example junk(4096) gives a 4096-byte file, and mkdirs runs first
     * because the folder tree is absent in a fresh sandbox.
     */
    private fun junk(bytes: Int) = File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/cache/a.tmp")
        .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    /**
     * nextStartedActivity removes the intent it returns and gives null when the click started
     * nothing, which the WhatsApp and photo-clean checks use.
     */
    private fun MainActivity.click(view: View): Intent? {
        view.performClick()
        // Idling lets a handler that posts or delays its start run before the intent is read.
        idle()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun startShowsTheHomeAndTheRedDotAtMostThreeTimes() {
        // With notifications off the home shows the permission red dot; across four launches it
        // shows three times and is gone on the fourth, so the count is kept outside the activity
        // instance.
        shadowOf(notifications).setNotificationsEnabled(false)
        val dots = (1..4).map { launch().get().binding.redNotificationPermission.visibility }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), dots)

        // A fifth launch checks the plain home: app title, boost card and the not-purchased VIP
        // icon.
        val home = launch().get()
        assertEquals(app.getString(R.string.app_name), home.binding.tvTitleView.text.toString())
        assertEquals(View.VISIBLE, home.binding.cvPhoneBoost.visibility)
        assertEquals(R.drawable.icon_vip_not_purchased, shadowOf(home.binding.btMainVip.drawable).createdFromResId)
    }

    @Test
    fun homeScanShowsTheJunkSize() {
        grantStorage()
        junk(4096)
        val home = launch().get()
        // The scan result reaches the view only after the worker finishes and posts to the main
        // looper, hence the polling.
        waitFor { home.binding.cleanJunkView.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.home_junk_found, Formatter.formatFileSize(app, 4096)), home.binding.cleanJunkView.text.toString())
        // Finding junk switches the root background to the risky drawable and re-anchors the boost
        // card below the junk label.
        assertEquals(R.drawable.bg_home_risky_draw, shadowOf(home.binding.root.background).createdFromResId)
        assertEquals(R.id.clean_junk_view, (home.binding.cvPhoneBoost.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).topToBottom)
    }

    @Test
    fun noJunkOrARecentCleanKeepScanMode() {
        grantStorage()
        val home = launch().get()
        // With no junk file the scan finishes and the home stays in scan mode.
        waitFor { home.viewModel.scanStatus == lib.app.core.junk.scan.model.ScanStatus.FINISHED }
        assertEquals(View.VISIBLE, home.binding.scanJunkView.visibility)
        home.finish()

        junk(4096)
        // Stores a time one minute in the past in the scanner prefs before the next launch, with
        // the junk file now present.
        ScannerPrefs.putLong("", System.currentTimeMillis() - 60_000)
        val recent = launch().get()
        // 3.5 s of looper time gives any delayed scan start the chance to run; the home still
        // stays in scan mode and its listener is never registered with the engine.
        idle(3500)
        assertEquals(View.VISIBLE, recent.binding.scanJunkView.visibility)
        assertFalse(ScanEngine.instance().registry.listeners.contains(recent.viewModel.scanListener))
    }

    @Test
    fun controlsOpenTheirScreens() {
        grantStorage()
        val home = launch().get()
        val b = home.binding
        // Each row reads the target class of the intent that one control starts, in order.
        assertEquals(IAPActivity::class.java.name, home.click(b.btMainVip)!!.component!!.className)
        assertEquals(AutoCleanActivity::class.java.name, home.click(b.tvCustomizationAntivirus)!!.component!!.className)
        assertEquals(PhotoCleanActivity::class.java.name, home.click(b.cvPhotoClean)!!.component!!.className)
        assertEquals(JunkCleanMainActivity::class.java.name, home.click(b.scanJunkView)!!.component!!.className)
        assertEquals(AppWidgetAddActivity::class.java.name, home.click(b.btDesktopWidget)!!.component!!.className)
        assertEquals(BatterySaverActivity::class.java.name, home.click(b.cvBatterySaver)!!.component!!.className)
        assertEquals(ResultActivity::class.java.name, home.click(b.cvPhoneBoost)!!.component!!.className)
        assertEquals(ResultActivity::class.java.name, home.click(b.cvCpuCooler)!!.component!!.className)
        // This control opens the system notification-listener settings, matched by action rather
        // than by component.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, home.click(b.tvHideNotifications)!!.action)
        // No WhatsApp is installed in the sandbox, so the click starts nothing and a toast says
        // so.
        assertNull(home.click(b.tvWhatsAppSpecialClear))
        assertEquals(app.getString(R.string.toast_no_whatsapp_installed), ShadowToast.getTextOfLatestToast())

        // The dot is forced visible so the settings click can be seen to hide it.
        b.redNotificationPermission.visibility = View.VISIBLE
        assertEquals(SettingActivity::class.java.name, home.click(b.btSetting)!!.component!!.className)
        assertEquals(View.GONE, b.redNotificationPermission.visibility)
    }

    @Test
    fun antivirusScansTheAppsAndShowsTheRisks() {
        val home = launch().get()
        // the host's part: it binds ProxyService, and runs its ":fba" process only where the test says
        val binder = Robolectric.buildService(ProxyService::class.java).create().get().onBind(Intent())
        // Makes bindService to ProxyService connect in process to the binder just created.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ProxyService::class.java), binder)
        // With no running process listed, the click ends in the not-connected toast.
        home.click(home.binding.cvAntivirusView)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.antivirus_not_connected), ShadowToast.getTextOfLatestToast())

        // Listing a process named with the package plus ":fba" lets the next click run the scan
        // through to the result page.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo().apply { processName = "${app.packageName}:fba" }))
        home.click(home.binding.cvAntivirusView)
        var result: Intent? = null
        // The scan runs off the main thread, so the started intent is polled for.
        waitFor { result = shadowOf(home).nextStartedActivity; result != null }
        assertEquals(ResultActivity::class.java.name, result!!.component!!.className)
        // The result page receives the string "0" from a scan of the sandbox's apps.
        assertEquals("0", result!!.getStringExtra(""))
    }

    @Test
    fun withoutStorageAccessThePermissionDialogLeadsOn() {
        val home = launch().get()
        // Without storage access the click starts nothing and shows the storage dialog instead.
        assertNull(home.click(home.binding.cvPhotoClean))
        val dialog = ShadowDialog.getLatestDialog() as StoragePermissionDialog
        dialog.findViewById<View>(R.id.tv_allow).performClick()
        // The shadow records the request code and permissions that the dialog's allow control
        // asked for.
        val request = shadowOf(home).lastRequestedPermission
        grantStorage()
        // A zero-filled array reports every permission as PERMISSION_GRANTED, whose value is 0, so
        // the activity resumes the pending photo-clean action.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        assertEquals(PhotoCleanActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun resumeShowsTheWidgetGuideOnceThenTheRatingGuideAfterAResult() {
        val controller = launch()
        // After the first resume and an idle, the widget guide popup is showing and the resident
        // notification is posted.
        idle()
        val home = controller.get()
        assertTrue(home.menuPopup!!.isShowing)
        assertNotNull(shadowOf(notifications).getNotification(NotificationKind.RESIDENT.id))

        // A pause and resume re-runs the resume checks; with the popup dismissed and one new
        // result counted, the rating guide shows instead.
        controller.pause()
        home.menuPopup!!.dismiss()
        ResultActivity.resultCount = 1
        controller.resume()
        idle()
        assertFalse(home.menuPopup!!.isShowing)
        val rating = home.ratingDialog!!
        assertTrue(rating.dialog!!.isShowing)
        // back closes it; after the next result page it comes again, and five stars rate
        rating.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(rating.dialog!!.isShowing)
        // Closing the dialog clears ratingDialog, so the next resume after a result builds a new
        // one.
        assertNull(home.ratingDialog)
        ResultActivity.resultCount = 1
        controller.pause().resume()
        val again = home.ratingDialog!!.dialog!!
        // Three stars are set before the button, which closes the dialog and shows the thanks
        // toast.
        again.findViewById<android.widget.RatingBar>(R.id.rb_rating_bar).rating = 3f
        again.findViewById<TextView>(R.id.tv_button).performClick()
        assertFalse(again.isShowing)
        assertEquals(app.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast())
        ResultActivity.resultCount = 1
        controller.pause().resume()
        // The same dialog object still held means no new guide was built after rating.
        assertEquals(again, home.ratingDialog!!.dialog) // rated: no new guide
    }

    @Test
    fun quickCleanIntentOpensJunkClean() {
        // A shortcut intent carrying the quick-clean action, as it would arrive from outside the
        // app.
        val shortcut = Intent(app, OutsideDispatcherActivity::class.java).putExtra(OutsideDispatcher.extraKey, OutsideDispatcher.quickCleanAction)
        val dispatcher = Robolectric.buildActivity(OutsideDispatcherActivity::class.java, shortcut).setup().get()
        // The dispatcher forwards to the home and finishes itself.
        val toHome = shadowOf(dispatcher).nextStartedActivity
        assertTrue(dispatcher.isFinishing)
        assertEquals(MainActivity::class.java.name, toHome.component!!.className)
        // The home launched with the forwarded intent opens junk clean straight away.
        val home = launch(toHome).get()
        assertEquals(JunkCleanMainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun screensOpenAndGoBackAndTheServicePostsTheResidentNotification() {
        // Every listed screen must show a non-empty title and finish on its back control.
        for (screen in listOf(SettingActivity::class.java, IAPActivity::class.java, AutoCleanActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertTrue(activity.findViewById<TextView>(R.id.tv_title).text.isNotEmpty())
            activity.findViewById<View>(R.id.iv_back).performClick()
            assertTrue(activity.isFinishing)
        }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The first settings row opens the app's notification settings.
        setting.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlv).getChildAt(0).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(setting).nextStartedActivity.action)
        // startCommand with flags 0 and start id 1 is enough for the service to post the resident
        // notification.
        Robolectric.buildService(MainService::class.java).create().startCommand(0, 1)
        assertNotNull(shadowOf(notifications).getNotification(NotificationKind.RESIDENT.id))
    }
}
