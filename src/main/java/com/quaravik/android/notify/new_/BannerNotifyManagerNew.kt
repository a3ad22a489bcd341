/*
 * Builds the same guide banner as BannerNotifyManager.buildGuideView, with its own cancel action
 * and receiver. It differs in one icon rule: SecureLock shows a prompt icon when there is no
 * highlight. When GuideFeature is off it hands off to BannerNotifyManager.buildCommonView, which
 * also initializes that object and runs its receiver registration. Nothing here posts a
 * notification; the returned RemoteViews still has to be posted by the caller.
 */
package com.quaravik.android.notify.new_

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.quaravik.android.R
import com.quaravik.android.notify.BannerNotifyManager

import f.e.e.d.AppContext
import core.app.common.Strings
import f.q.a.b0.GuideFeature
import f.q.a.b0.NotifyColors
import f.q.a.b0.NotifyIds
import f.q.a.b0.NotifyInfo
import f.q.a.b0.NotifyStyle

object BannerNotifyManagerNew {

    /**
     * Action for this object's cancel-link broadcast, decoded apart from the filter action
     * registered in init.
     */
    private val clickAction = Strings.decode("")

    // Cancels the notification whose id arrives as an extra of the broadcast.
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val idKey = Strings.decode("")
            // A missing extra yields -1, and any id at or below zero is ignored, so such
            // broadcasts cancel nothing.
            intent?.getIntExtra(idKey, -1)?.let {
                if (it > 0) {
                    NotificationManagerCompat.from(AppContext.app()).cancel(it)
                }
            }
        }
    }
    init {
        // Runs on first access to this object and registers a receiver separate from the one in
        // BannerNotifyManager.
        AppContext.app().registerReceiver(cancelReceiver, IntentFilter(Strings.decode("")))
    }
    /**
     * Returns the guide layout when the feature is enabled, else the common layout from
     * BannerNotifyManager; isMixTitle puts the highlight before the title.
     */
    fun buildGuideView(info: NotifyInfo, isMixTitle: Boolean): RemoteViews {
        return if (GuideFeature.isGuideEnabled()) {
            RemoteViews(
                AppContext.app().packageName, R.layout.notify_guide_layout
            ).apply {
                val intent = Intent(clickAction)
                // Maps each style to the id the cancel link removes (SecureLock to SPACE_SLIM);
                // the when has no else, so new styles need a case here and in the icon table.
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
                // Only the cancel text sends this broadcast; the rest of the banner uses whatever
                // content intent the posting code supplies.
                setOnClickPendingIntent(R.id.tv_cancel_notify, pendingIntent)
                setTextViewText(R.id.tv_cancel_notify, AppContext.getString(R.string.cancel_notify, null, 1))
                // Invokes the one-int setter named by the decoded string on the button with the
                // style's background color.
                setInt(R.id.button, Strings.decode(""), NotifyColors.backgroundColor(info))
                val layoutIcon = when (info.style) {
                    NotifyStyle.Risk -> R.drawable.icon_no_risk_found
                    NotifyStyle.Optimize -> R.drawable.ic_notify_phone_boost
                    NotifyStyle.PowerSaving -> R.drawable.ic_notify_power_save
                    NotifyStyle.SecureLock -> {
                        // TextUtils.isEmpty is true for both null and "", so a SecureLock banner
                        // without a highlight gets the prompt icon.
                        if (TextUtils.isEmpty(info.highlight))
                            R.drawable.ic_notify_junk_clean_prompt
                        else
                            R.drawable.ic_notify_junk_clean
                    }
                    NotifyStyle.CpuCooling -> R.drawable.ic_notify_cpu_cooler
                    NotifyStyle.Charging -> R.drawable.ic_notify_charging
                    NotifyStyle.AppManage -> R.drawable.icon_notify_big_uninstall
                    NotifyStyle.AppManage2 -> R.drawable.icon_notify_big_uninstall
                    NotifyStyle.NoRisk -> R.drawable.icon_no_risk_found
                    NotifyStyle.Damage -> R.drawable.icon_discover_risk
                }
                setImageViewResource(R.id.img_icon_view, layoutIcon)
                val numberText = info.highlight
                // Used only to join styled text; highlight "3" and title "apps" give "3 apps" when
                // mixed and "apps 3" otherwise.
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
                // The summary line is hidden only when the summary is empty; whitespace alone
                // keeps it visible.
                setViewVisibility(
                    R.id.tv_notify_content,
                    if (info.summary.isNotEmpty()) View.VISIBLE else View.GONE
                )
                setTextViewText(R.id.button, info.btnStr)
            }
        } else {
            // Touching BannerNotifyManager here initializes that object too, so its init registers
            // its own cancel receiver.
            BannerNotifyManager.buildCommonView(info, isMixTitle)
        }
    }
}
