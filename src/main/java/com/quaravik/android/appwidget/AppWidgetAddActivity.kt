/*
 * Shows a screen that offers three home-screen widgets (battery, CPU cooler and dashboard) and
 * asks the launcher to pin the one the user picks. onCreate inflates the layout and looks up every
 * expected view, failing at once through throwMissingView if one is absent. It then fills in the
 * battery level and cooler label, logs a page event and wires the buttons. Each add button calls
 * requestPinWidget with a type constant. That method checks the API level and launcher support,
 * then hands AppWidgetManager.requestPinAppWidget the provider component, a preview RemoteViews
 * and a broadcast PendingIntent tagged with WIDGET_ACTION and the type. Every failure ends in a
 * toast, and no state is shared between calls beyond the companion constants.
 */
package com.quaravik.android.appwidget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.quaravik.android.R
import lib.core.builder.text.RefFactory
import lib.base.ext.app.AppUtils
import lib.base.ext.app.EventLogger
import core.app.common.Strings as StringDecoder
import app.main.core.util.ResultNavigator
import lib.app.main.stats.StatsReporter
import lib.app.main.locale.LocaleUtils
import lib.app.main.battery.info.BatteryInfoManager

class AppWidgetAddActivity : AppCompatActivity() {

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ResultNavigator.attach(this)

        // Inflating with a null parent and attachToRoot false gives a detached tree. All the
        // lookups below run on it before setContentView, so a missing id throws before anything is
        // shown.
        val rootView =
                layoutInflater.inflate(R.layout.activity_appwidget, null, false)

        // Each lookup is chained with the elvis operator to throwMissingView, whose Nothing return
        // makes every val non-null. The battery and cooler child views are searched only inside
        // their own included container, so an id that exists elsewhere in the layout still counts
        // as missing.
        val widgetBattery = rootView.findViewById<LinearLayout>(R.id.include_widget_layout_battery)
                ?: throwMissingView(rootView, R.id.include_widget_layout_battery)
        val progressBattery =
                widgetBattery.findViewById<ProgressBar>(R.id.progress_bar_battery)
                        ?: throwMissingView(widgetBattery, R.id.progress_bar_battery)
        val batteryRemainTv =
                widgetBattery.findViewById<TextView>(R.id.tv_battery_remain)
                        ?: throwMissingView(widgetBattery, R.id.tv_battery_remain)
        val batterySummaryTv =
                widgetBattery.findViewById<TextView>(R.id.tv_battery_summary)
                        ?: throwMissingView(widgetBattery, R.id.tv_battery_summary)
        val batteryOptimizeTv =
                widgetBattery.findViewById<TextView>(R.id.tv_storage_optimize)
                        ?: throwMissingView(widgetBattery, R.id.tv_storage_optimize)
        val widgetCoolerCpu =
                rootView.findViewById<LinearLayout>(R.id.included_widget_layout_cpu_cooler)
                        ?: throwMissingView(rootView, R.id.included_widget_layout_cpu_cooler)
        val coolerIv = widgetCoolerCpu.findViewById<ImageView>(R.id.img_cpu_cooler)
                ?: throwMissingView(widgetCoolerCpu, R.id.img_cpu_cooler)
        val coolerTv = widgetCoolerCpu.findViewById<TextView>(R.id.tv_cpu_cooler)
                ?: throwMissingView(widgetCoolerCpu, R.id.tv_cpu_cooler)
        val coolerTemperatureTv =
                widgetCoolerCpu.findViewById<TextView>(R.id.tv_cpu_temperature)
                        ?: throwMissingView(widgetCoolerCpu, R.id.tv_cpu_temperature)
        val widgetDashboardIv = rootView.findViewById<AppCompatImageView>(R.id.iv_widget_layout_dashboard)
                ?: throwMissingView(rootView, R.id.iv_widget_layout_dashboard)
        val backTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_back)
                ?: throwMissingView(rootView, R.id.tv_widget_back)
        val addBatteryBtnTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_layout_battery_add)
                ?: throwMissingView(rootView, R.id.tv_widget_layout_battery_add)
        val dashboardTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_layout_dashboard)
                ?: throwMissingView(rootView, R.id.tv_widget_layout_dashboard)
        val addDashboardBtnTv =
                rootView.findViewById<AppCompatTextView>(R.id.tv_widget_layout_dashboard_add)
                        ?: throwMissingView(rootView, R.id.tv_widget_layout_dashboard_add)
        val storageTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_layout_storage)
                ?: throwMissingView(rootView, R.id.tv_widget_layout_storage)
        val addStorageBtnTv =
                rootView.findViewById<AppCompatTextView>(R.id.tv_widget_layout_storage_add)
                        ?: throwMissingView(rootView, R.id.tv_widget_layout_storage_add)
        val summaryTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_summary)
                ?: throwMissingView(rootView, R.id.tv_widget_summary)
        val tutorialTv = rootView.findViewById<AppCompatTextView>(R.id.tv_widget_tutorial)
                ?: throwMissingView(rootView, R.id.tv_widget_tutorial)

        setContentView(rootView)

        val pageSource = StringDecoder.decode("")
        val pageParams = Bundle()
        pageParams.putString(StringDecoder.decode(""), pageSource)
        // The page event is logged each time onCreate runs, with the page source placed in a
        // one-entry Bundle.
        EventLogger.instance.logEvent(StringDecoder.decode(""), pageParams)

        AppUtils.setOnClick(backTv) {
            finish()
        }
        // The three add buttons map one-to-one to the three type constants. The button with the
        // storage id requests the CPU cooler type, not a storage widget.
        AppUtils.setOnClick(addDashboardBtnTv) {
            requestPinWidget(AppWidgetAddActivity.WIDGET_TYPE_DASHBOARD)
        }
        AppUtils.setOnClick(addStorageBtnTv) {
            requestPinWidget(AppWidgetAddActivity.WIDGET_TYPE_CPU_COOLER)
        }
        AppUtils.setOnClick(addBatteryBtnTv) {
            requestPinWidget(AppWidgetAddActivity.WIDGET_TYPE_BATTERY)
        }
        // The tutorial button opens a separate activity and leaves this one on the back stack,
        // while the back button simply finishes this screen.
        AppUtils.setOnClick(tutorialTv) {
            startActivity(Intent(this, AppWidgetTutorialActivity::class.java))
        }

        StatsReporter.report(
                StringDecoder.decode(""),
                StringDecoder.decode("")
        )

        coolerTemperatureTv.setText(getString(R.string.one_tap_cooler))
        // Only in right-to-left locales does the cooler label get a text size computed from 3.3
        // dp. Other locales keep the size set in the layout.
        if (LocaleUtils.isLanguageRTL(AppUtils.appContext())) {
            coolerTv.textSize = AppUtils.dpToPx(3.3f)
        }

        // batteryLevel is read separately for the text and for the bar. For a level of 73, the
        // label shows "73%" and the bar is filled 73 out of 100.
        batteryRemainTv.setText(BatteryInfoManager.batteryLevel().toString() + "%")
        // The maximum is set before the progress so that the value is clamped against 100 rather
        // than any other maximum.
        progressBattery.setMax(100)
        progressBattery.setProgress(BatteryInfoManager.batteryLevel())
    }

    // Fails with the resource name of a view missing from the inflated layout.
    private fun throwMissingView(parent: View, id: Int): Nothing {
        // getResourceName returns the full package:type/entry name, so the exception message
        // identifies the exact missing id. It throws Resources.NotFoundException itself if the id
        // is not a resource at all.
        val resourceName = parent.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }

    private fun requestPinWidget(widgetType: Int) {
        // isRequestPinAppWidgetSupported and requestPinAppWidget exist only from API 26 (O). Older
        // devices get a toast and no pin request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppUtils.showToast(getString(R.string.app_widget_add_fail_low_version_toast), false, false, 6)
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(this)

        // The property is false when the current launcher does not accept pin requests, so the
        // user is told to use another route instead of getting a silent failure.
        if (!appWidgetManager.isRequestPinAppWidgetSupported) {
            AppUtils.showToast(getString(R.string.app_widget_add_fail_third_launcher_toast), false, false, 6)
            return
        }

        // One extras Bundle is created per call and filled only by whichever branch runs, holding
        // just the preview RemoteViews.
        val extras = Bundle()
        when (widgetType) {
            // The dashboard branch logs its analytics event before the pin request. The CPU cooler
            // and battery branches log after it, so if the request throws, only those two skip
            // logging.
            AppWidgetAddActivity.WIDGET_TYPE_DASHBOARD -> {
                val eventValue = StringDecoder.decode("")
                val eventLabel = RefFactory.join("", "", "")
                val eventParams = Bundle()
                RefFactory.putParams("", eventParams, eventValue, "", eventLabel)
                EventLogger.instance.logEvent(StringDecoder.decode(""), eventParams)
                // The intent names the provider class explicitly and carries WIDGET_ACTION plus
                // the type extra. The system sends it only after the widget is actually pinned, so
                // the provider can tell that the widget came from this screen.
                val intent = Intent(this, DashboardWidgetProvider::class.java)
                intent.action = AppWidgetAddActivity.WIDGET_ACTION
                intent.putExtra(StringDecoder.decode(""), AppWidgetAddActivity.WIDGET_TYPE_DASHBOARD)
                val myProviderName = ComponentName(this, DashboardWidgetProvider::class.java)
                // Each widget type uses its own request code, so each success callback is a
                // separate PendingIntent and one type's callback does not replace another's.
                val successCallback = PendingIntent.getBroadcast(
                        this,
                        AppWidgetAddActivity.REQUEST_CODE_DASHBOARD,
                        intent,
                        AppUtils.pendingIntentFlags()
                )
                val preview = RemoteViews(packageName, R.layout.appwidget_device_dashboard_preview)
                extras.putParcelable(StringDecoder.decode(""), preview)
                // A false result means the request could not be sent and a toast follows. A true
                // result means only that the launcher was asked; the user may still decline.
                if (!appWidgetManager.requestPinAppWidget(
                            myProviderName,
                            extras,
                            successCallback
                    )
                ) {
                    AppUtils.showToast(getString(R.string.app_widget_add_fail_toast), false, false, 6)
                }
                return
            }
            AppWidgetAddActivity.WIDGET_TYPE_CPU_COOLER -> {
                val intent = Intent(this, CPUCoolerWidgetProvider::class.java)
                intent.action = AppWidgetAddActivity.WIDGET_ACTION
                intent.putExtra(StringDecoder.decode(""), AppWidgetAddActivity.WIDGET_TYPE_CPU_COOLER)
                val myProviderName = ComponentName(this, CPUCoolerWidgetProvider::class.java)
                val successCallback = PendingIntent.getBroadcast(
                        this,
                        AppWidgetAddActivity.REQUEST_CODE_CPU_COOLER,
                        intent,
                        AppUtils.pendingIntentFlags()
                )
                val preview = RemoteViews(packageName, R.layout.appwidget_device_cpu_preview)
                extras.putParcelable(StringDecoder.decode(""), preview)
                if (!appWidgetManager.requestPinAppWidget(
                            myProviderName,
                            extras,
                            successCallback
                    )
                ) {
                    AppUtils.showToast(getString(R.string.app_widget_add_fail_toast), false, false, 6)
                }
                // This event is logged whether or not the pin request succeeded, because it runs
                // after the failure toast without a return in between.
                val eventValue = StringDecoder.decode("")
                val eventLabel = RefFactory.join("", "", "")
                val eventParams = Bundle()
                RefFactory.putParams("", eventParams, eventValue, "", eventLabel)
                EventLogger.instance.logEvent(StringDecoder.decode(""), eventParams)
            }
            AppWidgetAddActivity.WIDGET_TYPE_BATTERY -> {
                val batteryIntent = Intent(this, BatteryWidgetProvider::class.java)
                batteryIntent.action = AppWidgetAddActivity.WIDGET_ACTION
                batteryIntent.putExtra(StringDecoder.decode(""), AppWidgetAddActivity.WIDGET_TYPE_BATTERY)
                val myProviderName = ComponentName(this, BatteryWidgetProvider::class.java)
                val successCallback = PendingIntent.getBroadcast(
                        this,
                        AppWidgetAddActivity.REQUEST_CODE_BATTERY,
                        batteryIntent,
                        AppUtils.pendingIntentFlags()
                )
                val preview =
                        RemoteViews(packageName, R.layout.appwidget_device_battery_preview)
                extras.putParcelable(StringDecoder.decode(""), preview)
                if (!appWidgetManager.requestPinAppWidget(
                            myProviderName,
                            extras,
                            successCallback
                    )
                ) {
                    AppUtils.showToast(getString(R.string.app_widget_add_fail_toast), false, false, 6)
                }
                // As with the cooler, the battery event follows the request and is logged on both
                // success and failure.
                val eventValue = StringDecoder.decode("")
                val eventLabel = RefFactory.join("", "", "")
                val eventParams = Bundle()
                RefFactory.putParams("", eventParams, eventValue, "", eventLabel)
                EventLogger.instance.logEvent(StringDecoder.decode(""), eventParams)
                return
            }
            else -> {
                // Any other type pins the dashboard widget with its plain layout as preview.
                val myProviderName = ComponentName(this, DashboardWidgetProvider::class.java)
                val successCallback = PendingIntent.getBroadcast(
                        this,
                        AppWidgetAddActivity.REQUEST_CODE_DASHBOARD,
                        Intent(this, DashboardWidgetProvider::class.java),
                        AppUtils.pendingIntentFlags()
                )
                val preview = RemoteViews(packageName, R.layout.appwidget_device_dashboard)
                extras.putParcelable(StringDecoder.decode(""), preview)
                if (!appWidgetManager.requestPinAppWidget(
                            myProviderName,
                            extras,
                            successCallback
                    )
                ) {
                    AppUtils.showToast(getString(R.string.app_widget_add_fail_toast), false, false, 6)
                }
            }
        }
    }

    companion object {
        @JvmField
        val WIDGET_ACTION: String = StringDecoder.decode("")

        /**
         * The three request codes are distinct, so the three success PendingIntents stay separate.
         */
        private const val REQUEST_CODE_DASHBOARD = 4
        private const val REQUEST_CODE_CPU_COOLER = 5
        private const val REQUEST_CODE_BATTERY = 6

        /**
         * These values are passed both to requestPinWidget and as the type extra in the success
         * intent, which lets the receiving provider tell the three requests apart.
         */
        private const val WIDGET_TYPE_DASHBOARD = 1
        private const val WIDGET_TYPE_CPU_COOLER = 2
        private const val WIDGET_TYPE_BATTERY = 3
    }
}
