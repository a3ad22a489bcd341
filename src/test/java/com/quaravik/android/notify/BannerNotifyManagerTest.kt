/*
 * Checks the banner notification builders: their RemoteViews are applied into real views to read
 * texts and text sizes, and what they post is read back from the shadow NotificationManager.
 * render removes the actions that would make apply fail, then inflates. The tests share the
 * application's NotificationManager and preferences within one sandbox. The guide test first sees
 * both managers fall back to the common layout, then sets a preference flag after which both
 * builds throw.
 */
package com.quaravik.android.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationCompat
import com.quaravik.android.R
import com.quaravik.android.notify.BannerNotifyManager as NotificationCenter
import com.quaravik.android.notify.new_.BannerNotifyManagerNew
import f.q.a.b0.NotificationChannelHelper
import f.q.a.b0.NotifyIds
import f.q.a.b0.NotifyInfo
import f.q.a.b0.NotifyStyle
import lib.app.core.notify.NotificationKind
import lib.app.core.notify.Notifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

// Its own sandbox (instrumentedPackages): ScreenMetrics keeps the long edge of the first screen
// it measures, so every test here starts on the same large screen.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = ["f.e.e.d"])
class BannerNotifyManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)
    /**
     * One info shared by all tests; its title shows in the view with a trailing space, as the
     * assertions expect.
     */
    private val info = NotifyInfo(NotifyStyle.Optimize, "Memory", "", "Boost now", "Go", "mark")

    // The calls under hidden method names (setInt(id, "", colour)) make apply throw: drop them.
    private fun RemoteViews.render(): View {
        // mActions is the private list of RemoteViews actions, reached by reflection so entries
        // can be removed before apply.
        val actions = ReflectionHelpers.getField<MutableList<Any>>(this, "mActions")
        // Actions with no mMethodName field make getField throw; runCatching turns that into null,
        // so those actions stay.
        actions.removeAll { runCatching { ReflectionHelpers.getField<String>(it, "mMethodName") }.getOrNull() == "" }
        return apply(context, null)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * textSize is in pixels; dividing by density gives dp, for example 48 px at xxhdpi's density
     * of 3 gives 16.
     */
    private fun View.sizeDp(id: Int) = findViewById<TextView>(id).let { it.textSize / it.resources.displayMetrics.density }

    /**
     * An immutable PendingIntent with request code 0; the posted notification must carry this same
     * object.
     */
    private fun tap() = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)

    @Test
    fun commonViewHoldsTheTextsSizedForTheScreen() {
        // The empty entry keeps the class's large screen; the others switch qualifiers before
        // building, and each step smaller takes one dp off every size, 16/13/14 then 15/12/13 then
        // 14/11/12.
        val sizes = listOf("", "w360dp-h640dp-xxhdpi", "w320dp-h470dp-mdpi").map { screen ->
            if (screen.isNotEmpty()) RuntimeEnvironment.setQualifiers(screen)
            val view = NotificationCenter.buildCommonView(info, false).render()
            assertEquals("Memory ", view.text(R.id.tv_notify_commont_title))
            assertEquals("Boost now", view.text(R.id.tv_notify_summary))
            assertEquals("Go", view.text(R.id.bt_notify_common))
            assertEquals("mark", view.text(R.id.bottomTextView))
            listOf(R.id.tv_notify_commont_title, R.id.tv_notify_summary, R.id.bt_notify_common).map { view.sizeDp(it) }
        }
        assertEquals(listOf(listOf(16f, 13f, 14f), listOf(15f, 12f, 13f), listOf(14f, 11f, 12f)), sizes)
    }

    @Test
    fun showNotificationCancelsTheOtherBannersAndPostsOnTheChannel() {
        val old = NotificationCompat.Builder(context, "old").setSmallIcon(R.drawable.logo_notification_small).build()
        // A banner under another id is posted first, so its cancellation by showNotification can
        // be observed.
        manager.notify(NotifyIds.CHARGING.id, old)
        val tap = tap()
        NotificationCenter.showNotification(NotifyIds.RISK.id, RemoteViews(context.packageName, R.layout.notify_common), tap)
        assertNull(shadowOf(manager).getNotification(NotifyIds.CHARGING.id))
        val posted = shadowOf(manager).getNotification(NotifyIds.RISK.id)
        // The channel is created by the show call itself, since nothing else in this test makes
        // it.
        assertEquals(NotificationChannelHelper.CHANNEL_ID, posted.channelId)
        assertNotNull(manager.getNotificationChannel(NotificationChannelHelper.CHANNEL_ID))
        assertSame(tap, posted.contentIntent)
    }

    @Test
    fun guideViewFallsBackWhileOffThrowsOnTheHiddenColourAndTheHiddenActionCancels() {
        // Without the flag both managers fall back to the common layout.
        assertEquals(R.layout.notify_common, BannerNotifyManagerNew.buildGuideView(info, true).layoutId)
        assertEquals(R.layout.notify_common, NotificationCenter.buildGuideView(info, true).layoutId)
        // commit writes synchronously, so the next build already sees the flag.
        context.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putBoolean("notify_guide", true).commit()
        assertThrows(StringIndexOutOfBoundsException::class.java) { NotificationCenter.buildGuideView(info, true) }
        assertThrows(StringIndexOutOfBoundsException::class.java) { BannerNotifyManagerNew.buildGuideView(info, true) }

        NotificationCenter.showNotification(NotifyIds.RISK.id, RemoteViews(context.packageName, R.layout.notify_common), tap())
        // An ACTION_VIEW broadcast carrying the banner id leaves the banner in place.
        context.sendBroadcast(Intent(Intent.ACTION_VIEW).putExtra("", NotifyIds.RISK.id))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(manager).getNotification(NotifyIds.RISK.id))
        // The broadcast with the action the manager's receiver listens for, carrying the banner
        // id, cancels the banner once the looper delivers it.
        context.sendBroadcast(Intent("").putExtra("", NotifyIds.RISK.id))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(manager).getNotification(NotifyIds.RISK.id))
    }

    @Test
    fun residentNotificationOpensTheApp() {
        // Notifications.show posts the resident kind through the banner manager.
        Notifications.show(NotificationCenter, NotificationKind.RESIDENT)
        val posted = shadowOf(manager).getNotification(NotificationKind.RESIDENT.id)
        assertEquals(context.getString(R.string.resident_notify_title) + " ", posted.contentView.render().text(R.id.tv_notify_commont_title))
        // The content intent opens the home activity.
        assertEquals("com.quaravik.android.main.MainActivity", shadowOf(posted.contentIntent).savedIntent.component?.className)
    }
}
