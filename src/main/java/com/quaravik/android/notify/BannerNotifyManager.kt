/*
 * Builds custom RemoteViews banners from a NotifyInfo and posts them as maximum-priority
 * notifications. buildGuideView fills the guide layout, with a cancel link, when GuideFeature is
 * enabled; otherwise it hands off to buildCommonView, which joins title and highlight into one
 * colored line and picks text sizes from screen density and width. showNotification makes sure the
 * channel exists on Android O and later, cancels every known banner id, then posts the given views
 * with the lazily built full-screen intent. The init block registers cancelReceiver on first
 * access to the object, before any guide view is built through it.
 */
package com.quaravik.android.notify

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quaravik.android.R

import f.e.e.d.AppContext
import f.e.e.d.ScreenMetrics
import core.app.common.Strings
import f.q.a.b0.GuideFeature
import f.q.a.b0.NotificationChannelHelper
import f.q.a.b0.NotifyColors
import f.q.a.b0.NotifyIds
import f.q.a.b0.NotifyInfo
import f.q.a.b0.NotifyStyle

import kotlin.math.min

object BannerNotifyManager {

    /**
     * Action of the broadcast fired by the guide layout's cancel link; the receiver's filter
     * action is decoded separately in init.
     */
    private val clickAction = Strings.decode("")

    // Cancels the notification whose id arrives as an extra of the broadcast.
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val idKey = Strings.decode("")
            // getIntExtra falls back to -1 when the extra is missing, and ids of 0 or below are
            // ignored, so a broadcast without an id cancels nothing.
            intent?.getIntExtra(idKey, -1)?.let {
                if (it > 0) NotificationManagerCompat.from(AppContext.app()).cancel(it)
            }
        }
    }
    init {
        // Runs once, when the object is first touched, and registers with the application context
        // rather than an Activity or Service.
        AppContext.app().registerReceiver(cancelReceiver, IntentFilter(Strings.decode("")))
    }

    /**
     * Created on first use and then reused by every showNotification call; setPackage keeps the
     * broadcast inside this app, and the flags come from AppContext.pendingFlags() instead of a
     * literal.
     */
    @delegate:SuppressLint("UnspecifiedImmutableFlag")
    val fullScreenIntent by lazy {
        val intent = Intent(Strings.decode(""))
        intent.setPackage(AppContext.app().packageName)
        PendingIntent.getBroadcast(AppContext.app(), AppContext.requestCode(), intent, AppContext.pendingFlags())
    }

    /**
     * Returns the guide banner when the feature is on, else the common banner; isMixTitle decides
     * whether the highlight comes before the title.
     */
    fun buildGuideView(info: NotifyInfo, isMixTitle: Boolean): RemoteViews {
        return if (GuideFeature.isGuideEnabled()) {
            RemoteViews(
                AppContext.app().packageName, R.layout.notify_guide_layout
            ).apply {
                val intent = Intent(clickAction)
                // The extra holds the notification id for the style, so tapping cancel removes
                // that style's banner (SecureLock maps to SPACE_SLIM); the when has no else, so a
                // new NotifyStyle needs a case here and in the icon table below.
                intent.putExtra(Strings.decode(""), when (info.style) {
                    NotifyStyle.Risk -> NotifyIds.RISK.id
                    NotifyStyle.Optimize -> NotifyIds.OPTIMIZE.id
                    NotifyStyle.PowerSaving -> NotifyIds.POWER_SAVING.id
                    NotifyStyle.SecureLock -> NotifyIds.SPACE_SLIM.id
                    NotifyStyle.CpuCooling -> NotifyIds.CPU_COOLING.id
                    NotifyStyle.Charging -> NotifyIds.CHARGING.id
                    NotifyStyle.AppManage -> NotifyIds.APK_MANAGEMENT_1.id
                    NotifyStyle.AppManage2 -> NotifyIds.APK_MANAGEMENT_2.id
                    NotifyStyle.NoRisk -> NotifyIds.NO_RISK_2.id
                    NotifyStyle.Damage -> NotifyIds.DAMAGE.id
                })
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        AppContext.app(),
                        AppContext.requestCode(),
                        intent,
                        AppContext.pendingFlags()
                    )
                // Only the cancel text fires this broadcast; taps elsewhere use the content intent
                // passed to showNotification.
                setOnClickPendingIntent(R.id.tv_cancel_notify, pendingIntent)
                // setInt calls a one-int setter on the button, named by the decoded string, with
                // the style's background color.
                setInt(R.id.button, Strings.decode(""), NotifyColors.backgroundColor(info))
                val layoutIcon = when (info.style) {
                    NotifyStyle.Risk -> R.drawable.icon_no_risk_found
                    NotifyStyle.Optimize -> R.drawable.ic_notify_phone_boost
                    NotifyStyle.PowerSaving -> R.drawable.ic_notify_power_save
                    NotifyStyle.SecureLock -> R.drawable.ic_notify_junk_clean
                    NotifyStyle.CpuCooling -> R.drawable.ic_notify_cpu_cooler
                    NotifyStyle.Charging -> R.drawable.ic_notify_charging
                    NotifyStyle.AppManage -> R.drawable.icon_notify_big_uninstall
                    NotifyStyle.AppManage2 -> R.drawable.icon_notify_big_uninstall
                    NotifyStyle.NoRisk -> R.drawable.icon_no_risk_found
                    NotifyStyle.Damage -> R.drawable.icon_discover_risk
                }
                setImageViewResource(R.id.img_icon_view, layoutIcon)
                val numberText = info.highlight
                // The TextView is never shown; it only joins the styled CharSequences. With
                // highlight "3" and title "apps", isMixTitle true gives "3 apps" and false gives
                // "apps 3".
                val textView = TextView(AppContext.app())
                val auxiliaryText: CharSequence = AppContext.colorize(
                    numberText,
                    Color.parseColor(Strings.decode("")), 18
                )
                val mainText: CharSequence = info.title
                textView.text = if (isMixTitle) auxiliaryText else mainText
                textView.append(" ")
                textView.append(if (isMixTitle) mainText else auxiliaryText)
                setTextViewText(R.id.tv_notify_content_title, textView.text)
                setTextViewText(R.id.tv_notify_content, info.summary)
                setTextViewText(R.id.tv_cancel_notify, AppContext.getString(R.string.cancel_notify, null, 1))
                // Only an empty summary hides the line; a whitespace-only summary stays visible
                // here, whereas buildCommonView hides it.
                setViewVisibility(
                    R.id.tv_notify_content,
                    if (info.summary.isNotEmpty()) View.VISIBLE else View.GONE
                )
                setTextViewText(R.id.button, info.btnStr)
            }
        } else {
            buildCommonView(info, isMixTitle)
        }
    }


    /**
     * Builds the common banner, joining title and highlight on one line and sizing text for the
     * screen.
     */
    fun buildCommonView(info: NotifyInfo, isMixTitle: Boolean): RemoteViews {
        val remoteViews = RemoteViews(
            AppContext.app().packageName, R.layout.notify_common
        )
        val textView = TextView(AppContext.app())
        val numberText = info.highlight
        val mainText = info.title
        // Title first when not mixed: "apps" plus highlight "3" gives "apps 3"; with a blank
        // highlight the result is "apps " with a trailing space.
        if (!isMixTitle) {
            textView.setText(mainText)
            textView.append(" ")
        }
        // A blank highlight is skipped entirely, so when mixed the line is just the title with no
        // leading space.
        if (numberText.isNotBlank()) {
            val auxiliaryText = SpannableString(numberText)
            // The color span covers the whole highlight.
            auxiliaryText.setSpan(ForegroundColorSpan(Color.parseColor(Strings.decode(""))), 0, numberText.length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.append(auxiliaryText)
            if (isMixTitle) textView.append(" ")
        }
        remoteViews.setInt(R.id.bt_notify_common, Strings.decode(""), NotifyColors.backgroundColor(info))
        if (isMixTitle) {
            textView.append(mainText)
        }
        remoteViews.setTextViewText(R.id.tv_notify_commont_title, textView.text)
        remoteViews.setViewVisibility(R.id.tv_notify_summary, if (info.summary.isBlank()) View.GONE else View.VISIBLE)
        remoteViews.setTextViewText(R.id.tv_notify_summary, info.summary)
        remoteViews.setTextViewText(R.id.bt_notify_common, info.btnStr)
        // The mark string goes unchanged into the bottom text line.
        val markPackageName = info.mark
        remoteViews.setTextViewText(R.id.bottomTextView, markPackageName)
        // Text sizes depend on screen density and on the screen's width in dp.
        val densityDpi = AppContext.app().resources.displayMetrics.densityDpi
        // DENSITY_400 is 400 dpi, so only screens denser than that count as high density.
        val isHighDensity = densityDpi > DisplayMetrics.DENSITY_400
        // The shorter of the two edges is divided by density to get dp; a 1080 px short edge at
        // density 3.0 gives 360, which is not large.
        val size =
            min(ScreenMetrics.shortEdge(), ScreenMetrics.longEdge.value.toInt()) / AppContext.app().resources.displayMetrics.density
        val isLargeScreen = size > 400
        // Both conditions true selects the biggest sizes: 16 for the title, 13 for the summary, 14
        // for the button.
        if (isHighDensity && isLargeScreen) {
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_commont_title,
                TypedValue.COMPLEX_UNIT_DIP, 16f
            )
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_summary,
                TypedValue.COMPLEX_UNIT_DIP, 13f
            )
            remoteViews.setTextViewTextSize(
                R.id.bt_notify_common,
                TypedValue.COMPLEX_UNIT_DIP, 14f
            )
        } else if (!(isHighDensity || isLargeScreen)) {
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_commont_title,
                TypedValue.COMPLEX_UNIT_DIP, 14f
            )
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_summary,
                TypedValue.COMPLEX_UNIT_DIP, 11f
            )
            remoteViews.setTextViewTextSize(
                R.id.bt_notify_common,
                TypedValue.COMPLEX_UNIT_DIP, 12f
            )
        } else {
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_commont_title,
                TypedValue.COMPLEX_UNIT_DIP, 15f
            )
            remoteViews.setTextViewTextSize(
                R.id.tv_notify_summary,
                TypedValue.COMPLEX_UNIT_DIP, 12f
            )
            remoteViews.setTextViewTextSize(
                R.id.bt_notify_common,
                TypedValue.COMPLEX_UNIT_DIP, 13f
            )
        }
        return remoteViews
    }


    @SuppressLint("UnspecifiedImmutableFlag")
    fun showNotification(notifyId: Int, remoteViews: RemoteViews, pendingIntent: PendingIntent) {
        // Channels exist only from Android O, so older versions just reuse the id; newer ones
        // create the channel with the id as its name, maximum importance and a description string.
        val notificationChannelID: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationChannelHelper.CHANNEL_ID
        } else {
            NotificationChannelHelper.CHANNEL_ID.also {
                val description = AppContext.app().getString(R.string.notification_authority_explanation)
                NotificationChannelHelper.createChannel(it, it, NotificationManagerCompat.IMPORTANCE_MAX, true, description)
            }
        }
        // Remove every banner notification that may still be shown.
        val notificationManager = NotificationManagerCompat.from(AppContext.app())
        notificationManager.cancel(NotifyIds.RISK.id)
        notificationManager.cancel(NotifyIds.CHARGING.id)
        notificationManager.cancel(NotifyIds.APK_MANAGEMENT_2.id)
        notificationManager.cancel(NotifyIds.APK_MANAGEMENT_1.id)
        notificationManager.cancel(NotifyIds.SPACE_SLIM.id)
        notificationManager.cancel(NotifyIds.OPTIMIZE.id)
        notificationManager.cancel(NotifyIds.POWER_SAVING.id)
        notificationManager.cancel(NotifyIds.CPU_COOLING.id)
        notificationManager.cancel(NotifyIds.NO_RISK_2.id)
        notificationManager.cancel(NotifyIds.DAMAGE.id)
        val notification = NotificationCompat.Builder(AppContext.app(), notificationChannelID)
            .apply {
                setSmallIcon(R.drawable.logo_notification_small)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setWhen(System.currentTimeMillis())
                setAutoCancel(true)
                setPriority(1000)
                setContentIntent(pendingIntent)
                // The same RemoteViews fills the legacy, collapsed, expanded and heads-up slots,
                // so each one shows the same layout.
                setContent(remoteViews)
                setCustomHeadsUpContentView(remoteViews)
                setCustomBigContentView(remoteViews)
                setCustomContentView(remoteViews)
                // The shared fullScreenIntent is passed with highPriority set to true.
                setFullScreenIntent(fullScreenIntent, true)
            }.build()
        // Any exception thrown by notify is caught and dropped, so a failed post returns without
        // signaling the caller.
        kotlin.runCatching {
            NotificationManagerCompat.from(AppContext.app())
                .notify(notifyId, notification)
        }
    }
}
