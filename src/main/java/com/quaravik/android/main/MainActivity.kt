/*
 * Runs the app's home screen: it inflates the main layout, routes the home buttons and cards
 * through one click dispatcher, and redraws the junk header or shows a native ad whenever
 * MainViewModel publishes a HomeState. onCreate records startup, passes the launch intent to
 * IntentDispatcher, starts MainService and starts observing the view model. onResume does the work
 * for each visit in a fixed order: a widget guide popup, or else a pin-shortcut request, or else a
 * rating guide; then the notification red dot, the resident notification, a junk scan start, ad
 * preloads and highlighting of idle function cards. onDestroy and onStop undo what was registered:
 * the scan listener, the popup, the dialog and pending handler messages.
 */
package com.quaravik.android.main

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.collection.ArraySet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.IconCompat

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.quaravik.android.MainService
import com.quaravik.android.R
import com.quaravik.android.appwidget.AppWidgetAddActivity
import com.quaravik.android.autoclean.AutoCleanActivity
import com.quaravik.android.billing.IAPActivity
import com.quaravik.android.databinding.ActivityMainBinding
import com.quaravik.android.databinding.DialogRatingGuideBinding
import com.quaravik.android.notify.OutsideDispatcherActivity
import com.quaravik.android.result.ResultActivity
import com.quaravik.android.setting.SettingActivity

import lib.ads.mediation.api.ext.AdExt
import core.app.common.Strings as StringTable
import lib.app.core.ad.interstitial.InterstitialAdManager
import lib.app.core.ad.nativead.NativeAdLoader
import lib.app.core.base.AppDataStore
import lib.app.core.base.BaseActivity
import lib.app.core.billing.VipManager
import lib.app.core.clean.CleanRecord
import lib.app.core.delegate.HomeActivityDelegate
import lib.app.core.helper.DelegateBinder
import lib.app.core.helper.TriggerGate
import lib.app.core.home.AntivirusAction
import lib.app.core.home.BatterySaverAction
import lib.app.core.home.CpuCoolerAction
import lib.app.core.home.HideNotificationAction
import lib.app.core.home.HomeGuideStore
import lib.app.core.home.HomeState
import lib.app.core.home.IdleTimeComparator
import lib.app.core.home.JunkCleanAction
import lib.app.core.home.MainViewModel
import lib.app.core.home.PhoneBoostAction
import lib.app.core.home.PhotoCleanAction
import lib.app.core.home.RatingCloseCallback
import lib.app.core.home.RatingResultCallback
import lib.app.core.home.WhatsAppCleanAction
import lib.app.core.home.WidgetGuidePopup
import lib.app.core.junk.scan.model.ScanStatus
import lib.app.core.notify.IntentDispatcher
import com.quaravik.android.notify.BannerNotifyManager as NotificationCenter
import lib.app.core.notify.NotificationKind
import lib.app.core.notify.NotificationPermission
import lib.app.core.notify.Notifications
import lib.app.core.notify.OutsideDispatcher
import lib.app.core.permission.ShortcutTrigger
import lib.app.core.permission.StoragePermissionDialog
import lib.app.core.rating.RatingButtonClickAction
import lib.app.core.rating.RatingCloseClickAction
import lib.app.core.rating.RatingDialogKeyListener
import lib.app.core.rating.RatingGuide
import lib.app.core.rating.RatingGuideDialog
import lib.app.core.request.PermissionResultCallback
import lib.app.core.stat.AppStartTracker
import lib.base.kit.util.AppUtils
import lib.base.kit.util.ConfigStore
import lib.base.kit.util.EventTracker
import lib.scan.engine.callback.JunkScanner

import boot.device.info.startup.Bootstrap

import scanner.core.ScanEngine
import scanner.prefs.ScannerPrefs

/**
 * Home activity whose click, state and review handlers live in the companion object as static
 * functions that take the activity as an explicit argument.
 */
class MainActivity : BaseActivity() {
    /**
     * Assigned in createContentView; reading it before the base class calls that method throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Held so that onResume builds a new rating guide only while this is null, and so that
     * onDestroy can dismiss the dialog's window.
     */
    var ratingDialog: RatingGuideDialog? = null
    /**
     * The widget guide popup most recently shown; showWidgetPopup replaces it and onDestroy
     * dismisses it so its window does not outlive the activity.
     */
    var menuPopup: WidgetGuidePopup? = null
    /**
     * VIP state captured at the end of the previous onResume; it stays null until the first
     * onResume finishes, so the "just became VIP" rating trigger cannot fire on the first visit.
     */
    var vipChecked: Boolean? = null
    val viewModel: MainViewModel by viewModels()

    /**
     * Incremented under synchronized(this) before each pin request, so the first code used is 2
     * and every request gets a distinct broadcast PendingIntent.
     */
    @Volatile
    var shortcutRequestCode = 1
    /**
     * Computed once on first use; from Android 12 on a PendingIntent must declare its mutability,
     * so FLAG_IMMUTABLE is combined with FLAG_ONE_SHOT, while older versions cancel and replace
     * any matching intent.
     */
    val pendingIntentFlags by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_UPDATE_CURRENT
        }
    }

    /**
     * The home screen supplies no banner view to the base class.
     */
    override val bannerView: View?
        get() = null

    /**
     * Creates the binding that every other member reads, so this must run before any click binding
     * or state handling.
     */
    override fun createContentView(): View {
        binding = ActivityMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override val statusBarColor: Int
        get() = ContextCompat.getColor(this, R.color.color_DCEDFF)

    override val titleText: String
        get() {
            return getString(R.string.app_name)
        }

    override val titleView: TextView
        get() {
            return binding.tvTitleView
        }

    /**
     * Each listener sends its view to handleClick, which picks the branch by view id; after that
     * the VIP icon is refreshed and the notification-permission red dot is decided.
     */
    override fun bindClickListeners() {
        AppUtils.setOnSingleClickListener(binding.btMainVip) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.tvCustomizationAntivirus) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.tvWhatsAppSpecialClear) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.tvHideNotifications) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.btDesktopWidget) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.btSetting) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cvPhoneBoost) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cvBatterySaver) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cvAntivirusView) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cvCpuCooler) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.scanJunkView) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cleanJunkView) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.tvCustomizationAntivirus) { view -> handleClick(this, view) }
        AppUtils.setOnSingleClickListener(binding.cvPhotoClean) { view -> handleClick(this, view) }
        this.updateVipIcon()
        val limit: Long? = 3L
        val maxCount = limit ?: ConfigStore.getLong(StringTable.decode(""))
        // The notification permission red dot is shown a limited number of times
        if (viewModel.notificationDotCount() >= maxCount) {
            val tag = AppUtils.tag(this)
            if (AppUtils.isDebug()) {
                Log.e(tag, StringTable.decode(""))
            }
            return
        }
        // With notification permission on, the dot is hidden and the counter is left unchanged;
        // with it off, the dot is shown and the stored counter goes up by one.
        val redDot = binding.redNotificationPermission
        val visibility = if (NotificationPermission.isEnabled()) {
            View.GONE
        } else {
            // Example with a limit of 3: a stored count of 2 shows the dot and stores 3, and on
            // the next bind 3 >= 3 returns early without changing the dot's visibility.
            val count = viewModel.notificationDotCount() + 1L
            AppDataStore.putLong(viewModel.prefKey(StringTable.decode("")), count)
            View.VISIBLE
        }
        redDot.visibility = visibility
    }

    /**
     * Startup order: record app start, run Bootstrap, log the launch event, dispatch the launch
     * intent, start the service, then observe home state and store the launch time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartTracker.record(AppUtils.application(), StringTable.decode(""))
        Bootstrap.start()
        val eventName = StringTable.decode("")
        val bundle = Bundle()
        bundle.putString(StringTable.decode(""), eventName)
        EventTracker.logEvent(StringTable.decode(""), bundle)
        IntentDispatcher.handle(this, intent)
        // startService can throw, for example when the app is not allowed to start background
        // services, and runCatching stops that from aborting onCreate.
        kotlin.runCatching {
            this.startService(Intent(this, MainService::class.java))
        }
        DelegateBinder(HomeActivityDelegate(this))
        // LiveData observation tied to this activity's lifecycle: updates arrive only while it is
        // started and the observer is removed on destroy.
        this.viewModel.homeState().observe(this) { state ->
            applyState(this, state)
        }
        // Stores the current wall-clock time under a configured key each time the activity is
        // created.
        AppDataStore.putLong(StringTable.decode(""), System.currentTimeMillis())
    }

    /**
     * Clears header animations and dismisses the popup and rating dialog so that no window leaks
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.scanJunkView.clearAnimation()
        binding.cleanJunkView.clearAnimation()
        this.menuPopup?.dismiss()
        this.ratingDialog?.dialog?.dismiss()
        // The scan listener that onResume adds to the engine's registry is removed here, so the
        // engine stops calling into this activity's view model after the activity is gone.
        val listener = this.viewModel.scanListener
        val registry = ScanEngine.instance().registry
        if (registry.listeners.contains(listener)) {
            registry.listeners.remove(listener)
        }
    }

    /**
     * An intent delivered to an existing instance goes through the same dispatcher that onCreate
     * uses for the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IntentDispatcher.handle(this, intent)
    }

    /**
     * Runs on every return to the home screen; the popup, shortcut and rating prompts exclude one
     * another, so at most one of them starts per resume.
     */
    override fun onResume() {
        super.onResume()

        // Widget guide popup next to the desktop widget button
        val popupPosted: Boolean
        // The popup is offered only when the activity is alive, two stored guide flags do not
        // match their configured values, the widget button is visible and the trigger gate allows
        // it.
        if (AppUtils.isAlive(this) &&
                HomeGuideStore.get(StringTable.decode("")) != StringTable.decode("") &&
                HomeGuideStore.get(StringTable.decode("")) != StringTable.decode("") &&
                binding.btDesktopWidget.visibility == View.VISIBLE &&
                TriggerGate.canTrigger(StringTable.decode(""))) {
            // Posting to the button's queue waits until it is laid out, so showAsDropDown has a
            // real anchor position.
            binding.btDesktopWidget.post {
                showWidgetPopup(this)
            }
            // Setting this flag skips both the shortcut request and the rating guide on this
            // resume.
            popupPosted = true
        } else {
            popupPosted = false
        }

        if (!popupPosted) {
            // A stored disable flag ends the shortcut path before any other check.
            val shortcutDisabled = AppDataStore.getBoolean(StringTable.decode(""), false)
            val requestShortcut: Boolean
            if (shortcutDisabled) {
                val tag = AppUtils.tag(viewModel)
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode(""))
                }
                requestShortcut = false
            } else {
                val expected = StringTable.decode("")
                // The stored marker under SHORTCUT_KEY is written after each request below; when
                // it matches the expected value, no new request is made.
                val stored = AppDataStore.getString(viewModel.prefKey(MainViewModel.SHORTCUT_KEY), "")
                if (expected == stored) {
                    val tag = AppUtils.tag(viewModel)
                    if (AppUtils.isDebug()) {
                        Log.e(tag, StringTable.decode(""))
                    }
                    requestShortcut = false
                } else if (TriggerGate.canTrigger(ShortcutTrigger.triggerKey)) {
                    val tag = AppUtils.tag(viewModel)
                    if (AppUtils.isDebug()) {
                        Log.e(tag, StringTable.decode(""))
                    }
                    requestShortcut = true
                } else {
                    val tag = AppUtils.tag(viewModel)
                    if (AppUtils.isDebug()) {
                        Log.e(tag, StringTable.decode(""))
                    }
                    requestShortcut = false
                }
            }

            if (requestShortcut) {
                val tag = AppUtils.tag(this)
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode(""))
                }
                val application = AppUtils.application()
                // Launchers require shortcut intents to carry an action, so the quick-clean action
                // is set as the action as well as the extra; NEW_TASK lets the launcher start it
                // outside this task.
                val intent = Intent(application, OutsideDispatcherActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra(OutsideDispatcher.extraKey, OutsideDispatcher.quickCleanAction)
                intent.action = OutsideDispatcher.quickCleanAction
                val shortcut = ShortcutInfoCompat.Builder(this, StringTable.decode(""))
                        .setIcon(IconCompat.createWithResource(this, R.drawable.ic_launcher_clean))
                        .setShortLabel(getString(R.string.quick_clean))
                        .setIntent(intent).build()
                // The increment and the read happen under one lock, so two requests cannot get the
                // same code.
                val requestCode = synchronized(this) {
                    this.shortcutRequestCode++
                    this.shortcutRequestCode
                }
                // The system sends this broadcast to QuickCleanShortCutBroadcast once the user
                // confirms pinning the shortcut.
                val broadcast = PendingIntent.getBroadcast(application, requestCode,
                        Intent(this, QuickCleanShortCutBroadcast::class.java), pendingIntentFlags)
                // If requestPinShortcut throws, the event is not logged, but the marker below is
                // still stored, so a failed request is not retried.
                kotlin.runCatching {
                    ShortcutManagerCompat.requestPinShortcut(AppUtils.application(), shortcut,
                            broadcast.intentSender)
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                val value = StringTable.decode("")
                AppDataStore.putString(viewModel.prefKey(MainViewModel.SHORTCUT_KEY), value)
            } else if (this.ratingDialog == null) {
                // Only configured values 0 and 1 allow the rating guide; any other value skips it.
                val rating = ConfigStore.getInt(StringTable.decode(""))
                val tag = AppUtils.tag(this)
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode("") + rating)
                }
                if (rating == 0 || 1 == rating) {
                    val wasVip = this.vipChecked
                    // Rating guide after becoming VIP or after returning from a result page
                    val showRatingDialog = if (wasVip != null && !wasVip && VipManager.isVip()) {
                        if (AppUtils.isDebug()) {
                            Log.e(tag, StringTable.decode(""))
                        }
                        RatingGuide.shouldShow(false)
                    } else if (ResultActivity.resultCount > 0) {
                        if (AppUtils.isDebug()) {
                            Log.e(tag, StringTable.decode(""))
                        }
                        RatingGuide.shouldShow(true)
                    } else {
                        false
                    }

                    if (showRatingDialog) {
                        // The dialog cannot be cancelled by back or by an outside touch, so it
                        // closes only through the key listener, the close icon or the button
                        // handlers attached below.
                        val guideDialog = RatingGuideDialog(this, RatingCloseCallback(this),
                                RatingResultCallback(this, rating))
                        this.ratingDialog = guideDialog
                        val dialogBinding = DialogRatingGuideBinding.inflate(
                                LayoutInflater.from(guideDialog.context))
                        val dialog = Dialog(guideDialog.context)
                        dialog.setCancelable(false)
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setContentView(dialogBinding.root)
                        guideDialog.dialog = dialog
                        val window = dialog.window
                        if (window != null) {
                            // A transparent background and match-parent size let the inflated
                            // layout draw its own full-screen backdrop.
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val attributes = window.attributes
                            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                        guideDialog.dialog?.setOnKeyListener(RatingDialogKeyListener(guideDialog))
                        AppUtils.setOnSingleClickListener(dialogBinding.ivClose,
                                RatingCloseClickAction(guideDialog))
                        AppUtils.setOnSingleClickListener(dialogBinding.tvButton,
                                RatingButtonClickAction(guideDialog, dialogBinding))
                        dialogBinding.rbRatingBar.setOnRatingBarChangeListener { ratingBar, value, fromUser ->
                            RatingGuideDialog.onRatingChanged(dialogBinding, guideDialog, ratingBar, value, fromUser)
                        }
                        // A saved rating is preselected only if it is in the range 1 to 5; 0,
                        // negative or out-of-range values leave the bar at its default.
                        val savedRating = ConfigStore.getInt(StringTable.decode(""))
                        if (1 <= savedRating && savedRating < 6) {
                            dialogBinding.rbRatingBar.rating = savedRating.toFloat()
                        }
                        val currentDialog = guideDialog.dialog
                        // The show time is stored only when showSafely reports that the dialog was
                        // actually shown.
                        if (currentDialog != null && AppUtils.showSafely(currentDialog)) {
                            AppDataStore.putLong(StringTable.decode(""), System.currentTimeMillis())
                            if (AppUtils.isDebug()) {
                                Log.e(tag, StringTable.decode("") + System.currentTimeMillis())
                            }
                        }
                    }
                }
            }
        }

        // Hides the red dot as soon as permission has been granted, for example after the user
        // returns from settings.
        if (NotificationPermission.isEnabled()) {
            binding.redNotificationPermission.visibility = View.GONE
        }
        val currentTimeMillis = System.currentTimeMillis()
        val lastShowTime = ScannerPrefs.getLong("", -1L)
        // Expired unless the last show happened within the past five minutes
        val expired = if (lastShowTime != -1L) {
            // A stored time later than now means the clock went back; the value is reset to -1 and
            // treated as expired. Example: a last show 240000 ms ago is within 300000 ms, so it is
            // not expired.
            if (currentTimeMillis < lastShowTime) {
                ScannerPrefs.putLong("", -1L)
                true
            } else if (currentTimeMillis - lastShowTime <= 300000L && currentTimeMillis >= lastShowTime) {
                false
            } else {
                true
            }
        } else {
            true
        }
        // A recent show keeps the safe scan header instead of waiting for a new scan result.
        if (!expired) {
            this.showScanMode()
        }

        // A negative pending count skips the resident notification; zero or more shows it.
        val pendingCount = CleanRecord.pendingCount()
        if (pendingCount >= 0) {
            if (pendingCount > 0) {
                Notifications.show(NotificationCenter, NotificationKind.RESIDENT)
            } else {
                Notifications.show(NotificationCenter, NotificationKind.RESIDENT)
            }
        }
        // Refreshed on every resume so that a purchase made on another screen shows up here.
        this.updateVipIcon()

        // Without storage permission no junk scan is started and only a debug log is written.
        if (!AppUtils.hasStoragePermission()) {
            val tag = StringTable.decode("")
            if (AppUtils.isDebug()) {
                Log.e(tag, StringTable.decode(""))
            }
        } else {
            val now = System.currentTimeMillis()
            val lastShown = ScannerPrefs.getLong("", -1L)
            // The same five-minute window as above: a recent show skips the scan, and a clock that
            // went back resets the stored time and allows a scan.
            val scanExpired = if (lastShown != -1L) {
                if (now < lastShown) {
                    ScannerPrefs.putLong("", -1L)
                    true
                } else if (now - lastShown <= 300000L && now >= lastShown) {
                    false
                } else {
                    true
                }
            } else {
                true
            }
            if (scanExpired) {
                val tag = StringTable.decode("")
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode(""))
                }
                // A scan already running or finished is not restarted; only the idle case starts
                // one.
                val status = viewModel.scanStatus
                if (status == ScanStatus.SCANNING) {
                    if (AppUtils.isDebug()) {
                        Log.e(AppUtils.tag(viewModel), StringTable.decode(""))
                    }
                } else if (status == ScanStatus.FINISHED) {
                    if (AppUtils.isDebug()) {
                        Log.e(AppUtils.tag(viewModel), StringTable.decode(""))
                    }
                } else {
                    System.currentTimeMillis()
                    ConfigStore.getBoolean(StringTable.decode(""))
                    Environment.getExternalStorageDirectory().absolutePath
                    // The status is set to SCANNING before the scan starts, so another resume
                    // during the scan takes the SCANNING branch instead of starting a second one.
                    viewModel.scanStatus = ScanStatus.SCANNING
                    val listener = viewModel.scanListener
                    val registry = ScanEngine.instance().registry
                    // The contains check keeps the listener registered at most once; onDestroy
                    // removes it.
                    if (!registry.listeners.contains(listener)) {
                        registry.listeners.add(listener)
                    }
                    if (AppUtils.isDebug()) {
                        Log.e(MainViewModel.TAG, StringTable.decode("") + Thread.currentThread().name + " ")
                    }
                    if (AppUtils.isDebug()) {
                        Log.e(StringTable.decode(""), StringTable.decode(""))
                    }
                    JunkScanner.start(AppUtils.application(), 3000L)
                }
            } else {
                val tag = StringTable.decode("")
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode(""))
                }
            }
        }

        // Saved for the next resume's comparison in the rating trigger.
        this.vipChecked = VipManager.isVip()
        // Resetting here limits the result-page trigger to results seen between two resumes.
        ResultActivity.resultCount = 0
        // Preloads a native ad with the same layout that applyState uses when it shows one.
        NativeAdLoader.preload(StringTable.decode(""), R.layout.layout_function_page_native_ad_item)
        val placements = arrayOf(StringTable.decode(""),
                StringTable.decode(""),
                StringTable.decode(""),
                StringTable.decode(""))
        for (placement in placements) {
            val firstInstallTime = AppUtils.application().packageManager
                    .getPackageInfo(AppUtils.application().packageName, 0).firstInstallTime
            // Interstitials are preloaded only when the app was not installed today
            if (0L != firstInstallTime && !DateUtils.isToday(firstInstallTime)) {
                InterstitialAdManager.preload(placement, null)
            }
        }

        // When the config flag is set, message 1 goes to the view model's handler; onStop removes
        // it if it is still pending.
        if (ConfigStore.getBoolean(StringTable.decode(""))) {
            this.viewModel.handler.sendEmptyMessage(1)
        }

        // Function cards that have been idle longer than a configured number of minutes are
        // highlighted, at most highlightCount of them; a count of 0 or less leaves the cards as
        // they are.
        val highlightCount = ConfigStore.getInt(StringTable.decode(""))
        if (highlightCount > 0) {
            val now = System.currentTimeMillis()
            // The configured minutes are turned into milliseconds; for example 60 gives 3600000
            // ms.
            val durationMills = ConfigStore.getInt(StringTable.decode("")) * DateUtils.MINUTE_IN_MILLIS
            // Last use time of phone boost, cpu cooler, battery saver and antivirus
            val timeArray = arrayOfNulls<Long>(4)
            timeArray[0] = AppDataStore.getLong(StringTable.decode(""), 0L)
            timeArray[1] = AppDataStore.getLong(StringTable.decode(""), 0L)
            timeArray[2] = AppDataStore.getLong(StringTable.decode(""), 0L)
            timeArray[3] = AppDataStore.getLong(StringTable.decode(""), 0L)

            // Each entry holds the card index and its idle time in milliseconds; 2 is only an
            // initial capacity.
            val sortedFunction = ArrayList<Array<Long>>(2)
            for (functionValue in timeArray.withIndex()) {
                // A card that was never used reads 0, so its idle time equals now and it always
                // qualifies. Example with a 1 h limit: idle times of 2 h, 10 min, never and 3 h
                // select indices 0, 2 and 3.
                if (now - functionValue.value!! > durationMills) {
                    sortedFunction.add(arrayOf(functionValue.index.toLong(),
                            now - functionValue.value!!))
                }
            }
            if (sortedFunction.size > 1) {
                // Sorting happens only when there are at least two entries; the order comes from
                // IdleTimeComparator.
                sortedFunction.sortWith(IdleTimeComparator())
            }

            val highlightList = ArraySet<Int>(0)
            // Takes the first min(qualifying cards, highlightCount) entries; for example 3
            // qualifying cards and a count of 2 highlight the first two after sorting.
            val end = sortedFunction.size.coerceAtMost(highlightCount)
            for (highlightFunction in 0 until end) {
                highlightList.add(sortedFunction[highlightFunction][0].toInt())
            }

            // These arrays use the same index order as timeArray, so index i always refers to the
            // same card.
            val functionContainerArray = arrayOf(binding.clPhoneBoost, binding.clCpuCooler,
                    binding.clBatterySaver, binding.clAntivirusView)
            val functionNameArray = arrayOf(binding.tvPhoneBoost, binding.tvCpuCooler,
                    binding.tvBatterySaver, binding.tvAntivirusView)
            val functionIconArray = arrayOf(binding.ivPhoneBoost, binding.ivCpuCooler,
                    binding.ivBatterySaver, binding.ivAntivirusView)
            val functionRedIconArray = arrayOf(binding.ivPhoneBoostRedMark, binding.ivCpuCoolerRedMark,
                    binding.ivBatterySaverRedMark, binding.ivAntivirusViewRedMark)

            val iconIds = arrayOf(R.drawable.icon_phone_boost,
                    R.drawable.icon_cpu_cooler, R.drawable.icon_home_battery_saver,
                    R.drawable.icon_antivirus_junk)

            val redIconIds = arrayOf(R.drawable.icon_phone_boost_red,
                    R.drawable.icon_cpu_cooler_red, R.drawable.icon_home_battery_saver_red,
                    R.drawable.icon_antivirus_junk_red)

            // All four cards are redrawn, so a card highlighted on a previous resume goes back to
            // its normal look when it no longer qualifies.
            for (i in 0 until 4) {
                val isHighlight = highlightList.contains(i)
                functionContainerArray[i].background = ResourcesCompat.getDrawable(resources,
                        if (isHighlight) R.drawable.bt_home_function2 else R.drawable.bt_home_function, null)
                functionNameArray[i].setTextColor(
                        Color.parseColor(StringTable.decode(if (isHighlight) "" else "")))
                functionIconArray[i].setImageDrawable(ResourcesCompat.getDrawable(resources,
                        if (isHighlight) redIconIds[i] else iconIds[i], null))
                functionRedIconArray[i].visibility = if (isHighlight) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes every pending message and callback of the handler, including message 1 sent in
        // onResume.
        this.viewModel.handler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows the purchased or not-purchased VIP icon according to VipManager's current state.
     */
    fun updateVipIcon() {
        val b = VipManager.isVip()
        val resId = if (b) {
            R.drawable.icon_vip
        } else {
            R.drawable.icon_vip_not_purchased
        }
        binding.btMainVip.setImageResource(resId)
    }

    /**
     * Switches the header to the safe scan state: the scan view is shown, the clean view is
     * hidden, the phone boost card is anchored below the scan view, and the safe background is
     * set; applyState does the reverse for junk found.
     */
    fun showScanMode() {
        this.setStatusColor(ContextCompat.getColor(this, R.color.color_DCEDFF))
        binding.scanJunkView.visibility = View.VISIBLE
        binding.cleanJunkView.visibility = View.GONE
        val layoutParams = binding.cvPhoneBoost.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.scan_junk_view
        binding.root.setBackgroundResource(R.drawable.bg_home_safety_draw)
    }

    companion object {

        @JvmStatic
        fun handleClick(activity: MainActivity, view: View?) {
            when (view?.id) {
                R.id.bt_main_vip -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    val source = IAPActivity.Source.HOME
                    // The purchase screen opens only when purchase is available and the user is
                    // not VIP; otherwise only the event is logged.
                    if (if (VipManager.isPurchaseAvailable()) !VipManager.isVip() else false) {
                        val intent = Intent(activity, IAPActivity::class.java)
                        intent.putExtra(StringTable.decode(""), source)
                        activity.startActivity(intent)
                    }
                }
                R.id.tv_customization_antivirus -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    activity.startActivity(Intent(activity, AutoCleanActivity::class.java))
                }
                R.id.cv_photo_clean -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    val block = PhotoCleanAction(activity)
                    // Runs directly with storage permission, otherwise asks for it first
                    if (AppUtils.hasStoragePermission()) {
                        block.invoke()
                    } else if (AppUtils.isAlive(activity)) {
                        kotlin.runCatching {
                            AppUtils.showSafely(StoragePermissionDialog(true, activity,
                                    PermissionResultCallback(activity, block)))
                        }
                    }
                }
                R.id.tv_whats_app_special_clear -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    val packageName = StringTable.decode("")
                    var hasWhatsAppApps = false
                    // getPackageInfo throws when the package is not installed; runCatching catches
                    // this and the flag stays false, just as it does for an empty package name,
                    // which leads to the toast.
                    kotlin.runCatching {
                        if (!TextUtils.isEmpty(packageName)) {
                            if (AppUtils.application().packageManager.getPackageInfo(packageName, 0) != null) {
                                hasWhatsAppApps = true
                            }
                        }
                    }
                    if (!hasWhatsAppApps) {
                        kotlin.runCatching {
                            Toast.makeText(AppUtils.application(), R.string.toast_no_whatsapp_installed,
                                    Toast.LENGTH_LONG).show()
                        }
                    } else {
                        val block = WhatsAppCleanAction(activity)
                        if (AppUtils.hasStoragePermission()) {
                            block.invoke()
                        } else if (AppUtils.isAlive(activity)) {
                            kotlin.runCatching {
                                AppUtils.showSafely(StoragePermissionDialog(true, activity,
                                        PermissionResultCallback(activity, block)))
                            }
                        }
                    }
                }
                R.id.tv_hide_notifications -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    AdExt.showInterstitial(InterstitialAdManager, activity, StringTable.decode(""),
                            HideNotificationAction(activity))
                }
                R.id.bt_desktop_widget -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    activity.startActivity(Intent(activity, AppWidgetAddActivity::class.java))
                }
                R.id.cv_phone_boost -> {
                    AdExt.showInterstitial(InterstitialAdManager, activity, StringTable.decode(""),
                            PhoneBoostAction(activity))
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                R.id.cv_battery_saver -> {
                    AdExt.showInterstitial(InterstitialAdManager, activity, StringTable.decode(""),
                            BatterySaverAction(activity))
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                // The scan and clean header views share one junk-clean action behind the same
                // storage-permission check.
                R.id.scan_junk_view, R.id.clean_junk_view -> {
                    val block = JunkCleanAction(activity)
                    if (AppUtils.hasStoragePermission()) {
                        block.invoke()
                    } else if (AppUtils.isAlive(activity)) {
                        kotlin.runCatching {
                            AppUtils.showSafely(StoragePermissionDialog(true, activity,
                                    PermissionResultCallback(activity, block)))
                        }
                    }
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                R.id.cv_cpu_cooler -> {
                    AdExt.showInterstitial(InterstitialAdManager, activity, StringTable.decode(""),
                            CpuCoolerAction(activity))
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                R.id.bt_setting -> {
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                    val intent = Intent(activity, SettingActivity::class.java)
                    kotlin.runCatching {
                        activity.startActivity(intent)
                    }
                    // The red dot is hidden on tap even if starting the settings screen failed
                    // inside runCatching.
                    activity.binding.redNotificationPermission.visibility = View.GONE
                }
                R.id.cv_antivirus_view -> {
                    AdExt.showInterstitial(InterstitialAdManager, activity, StringTable.decode(""),
                            AntivirusAction(activity))
                    val eventName = StringTable.decode("")
                    val bundle = Bundle()
                    bundle.putString(StringTable.decode(""), eventName)
                    EventTracker.logEvent(StringTable.decode(""), bundle)
                }
                else -> {
                }
            }
        }

        @JvmStatic
        fun showWidgetPopup(activity: MainActivity) {
            activity.menuPopup?.dismiss()
            val popup = WidgetGuidePopup(activity) { }
            activity.menuPopup = popup
            val anchor = activity.binding.btDesktopWidget
            // Toggles the popup below the widget button
            if (!popup.isShowing) {
                kotlin.runCatching {
                    popup.showAsDropDown(anchor, 0, 0)
                }
            } else {
                kotlin.runCatching {
                    popup.dismiss()
                }
            }
            HomeGuideStore.put(StringTable.decode(""), StringTable.decode(""))
        }

        @JvmStatic
        fun applyState(activity: MainActivity, state: HomeState) {
            val type = state.type
            if (type == HomeState.Type.JUNK_SIZE) {
                val scanJunkSize = state.junkSize
                if (!activity.isFinishing && !activity.isDestroyed && scanJunkSize != null) {
                    if (scanJunkSize > 0L) {
                        activity.setStatusColor(ContextCompat.getColor(activity, R.color.color_ffe7e5))
                        activity.binding.cleanJunkView.setJunkSize(scanJunkSize)
                        activity.binding.cleanJunkView.visibility = View.VISIBLE
                        activity.binding.scanJunkView.visibility = View.GONE
                        // Re-anchors the phone boost card below the clean view, because the scan
                        // view it was attached to is now hidden.
                        val layoutParams = activity.binding.cvPhoneBoost.layoutParams
                        (layoutParams as ConstraintLayout.LayoutParams).topToBottom = R.id.clean_junk_view
                        activity.binding.root.setBackgroundResource(R.drawable.bg_home_risky_draw)
                    } else {
                        activity.showScanMode()
                    }
                }
            } else if (type == HomeState.Type.NATIVE_AD) {
                val tag = AppUtils.tag(activity)
                if (AppUtils.isDebug()) {
                    Log.e(tag, StringTable.decode(""))
                }
                AdExt.showNative(activity.lifecycle, activity.binding.flNativeAdContainer, StringTable.decode(""),
                        R.layout.layout_function_page_native_ad_item)
            }
        }

        @JvmStatic
        fun requestReview(
            activity: MainActivity,
            manager: ReviewManager,
            request: Task<ReviewInfo>
        ) {
            val tag = AppUtils.tag(activity)
            if (AppUtils.isDebug()) {
                Log.e(tag, StringTable.decode("") + request.isSuccessful)
            }
            if (request.isSuccessful) {
                val flow = manager.launchReviewFlow(activity, request.result)
                flow.addOnCompleteListener { result ->
                    onReviewFlowComplete(activity, result)
                }
            }
        }

        @JvmStatic
        fun onReviewFlowComplete(
            activity: MainActivity,
            result: Task<Void>
        ) {
            val tag = AppUtils.tag(activity)
            if (AppUtils.isDebug()) {
                Log.e(tag, StringTable.decode("") + result.isSuccessful)
            }
        }
    }
}
