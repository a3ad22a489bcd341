/*
 * Robolectric tests of the widget screen and its providers. Each test starts with the battery
 * capacity shadowed at 64, so battery views read "64%" and a progress of 64. The add controls are
 * checked against the shadowed AppWidgetManager in three states: pinning unsupported, which gives
 * the third-launcher toast; supported, which pins one widget per provider; and supported but
 * refused, which gives the fail toast. The tutorial link, the back controls and each provider's
 * update output are checked as well.
 */
package com.quaravik.android.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.quaravik.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppWidgetAddActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use fetches the shadow for the current test's manager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    // a launcher that says it pins widgets but refuses the request
    @Implements(AppWidgetManager::class)
    class RefusingAppWidgetManager : ShadowAppWidgetManager() {
        // Returning false makes the request fail even though pinning is reported as supported.
        @Implementation
        override fun requestPinAppWidget(provider: ComponentName, extras: Bundle?, callback: PendingIntent?) = false
    }

    @Before
    fun batteryAt64() {
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64)
    }

    private fun open() = Robolectric.buildActivity(AppWidgetAddActivity::class.java).setup().get()

    /**
     * The number of widget ids held by the given provider, which counts how many were pinned.
     */
    private fun pinned(provider: Class<*>) = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, provider)).size

    @Test
    fun opensWithBatteryLevel() {
        val activity = open()
        assertEquals("64%", activity.findViewById<TextView>(R.id.tv_battery_remain).text.toString())
        assertEquals(64, activity.findViewById<ProgressBar>(R.id.progress_bar_battery).progress)
    }

    @Test
    fun addControlsPinTheirWidgets() {
        val activity = open()
        activity.findViewById<TextView>(R.id.tv_widget_layout_dashboard_add).performClick()
        // By default pinning is unsupported, so the click gives the third-launcher toast instead
        // of a pin request.
        assertEquals(app.getString(R.string.app_widget_add_fail_third_launcher_toast), ShadowToast.getTextOfLatestToast())

        // Cleared so the later null check shows the successful clicks gave no toast.
        ShadowToast.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the single-click guard
        // Only now does the manager accept pin requests.
        widgets.setRequestPinAppWidgetSupported(true)
        activity.findViewById<TextView>(R.id.tv_widget_layout_dashboard_add).performClick()
        activity.findViewById<TextView>(R.id.tv_widget_layout_storage_add).performClick()
        activity.findViewById<TextView>(R.id.tv_widget_layout_battery_add).performClick()
        // Each add control pins exactly one widget of its own provider.
        assertEquals(listOf(1, 1, 1), listOf(DashboardWidgetProvider::class.java, CPUCoolerWidgetProvider::class.java, BatteryWidgetProvider::class.java).map { pinned(it) })
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    @Config(shadows = [RefusingAppWidgetManager::class])
    fun refusedPinShowsTheFailToast() {
        widgets.setRequestPinAppWidgetSupported(true)
        open().findViewById<TextView>(R.id.tv_widget_layout_battery_add).performClick()
        assertEquals(app.getString(R.string.app_widget_add_fail_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tutorialOpensAndBackFinishes() {
        val activity = open()
        activity.findViewById<TextView>(R.id.tv_widget_tutorial).performClick()
        // The tutorial link starts AppWidgetTutorialActivity by explicit component.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AppWidgetTutorialActivity::class.java.name, started.component!!.className)

        // The tutorial is built from the very intent the screen started.
        val tutorial = Robolectric.buildActivity(AppWidgetTutorialActivity::class.java, started).setup().get()
        assertEquals(app.getString(R.string.app_widget_tutorial_title), tutorial.findViewById<TextView>(R.id.tv_title).text.toString())
        tutorial.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(tutorial.isFinishing)

        activity.findViewById<TextView>(R.id.tv_widget_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun providersPutTheirLayoutsOnUpdate() {
        // title_bar is only the widget's initial layout; the lookups below find views the provider
        // sets on update.
        val battery = widgets.createWidget(BatteryWidgetProvider::class.java, R.layout.title_bar)
        assertEquals("64%", widgets.getViewFor(battery).findViewById<TextView>(R.id.tv_battery_remain).text.toString())
        val cpu = widgets.createWidget(CPUCoolerWidgetProvider::class.java, R.layout.title_bar)
        assertNotNull(widgets.getViewFor(cpu).findViewById(R.id.img_cpu_cooler))
        val dashboard = widgets.createWidget(DashboardWidgetProvider::class.java, R.layout.title_bar)
        // Clicking the dashboard widget's root starts the app's launcher activity.
        widgets.getViewFor(dashboard).findViewById<View>(R.id.widget_root).performClick()
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, shadowOf(app).nextStartedActivity.component)
    }
}
