/*
 * Inflates the main screen layout, whose root must be a ConstraintLayout, and looks up each of its
 * views once: the title and top buttons, the junk scan and clean views, four tool cards each with
 * a frame, row, icon, label and red mark, further text entries, and the native ad container.
 */
package com.quaravik.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaravik.android.R
import com.quaravik.android.ui.custom.JunkView

/**
 * The private constructor means instances come only from inflate, so root is always the main
 * layout.
 */
class ActivityMainBinding private constructor(val root: ConstraintLayout) {
    /**
     * Every lookup runs at construction; a missing id fails there on the non-null field, and a
     * view of another type fails the cast.
     */
    val tvTitleView: TextView = root.findViewById(R.id.tv_title_view)
    val btMainVip: ImageView = root.findViewById(R.id.bt_main_vip)
    val btDesktopWidget: ImageView = root.findViewById(R.id.bt_desktop_widget)
    val btSetting: ImageView = root.findViewById(R.id.bt_setting)
    val redNotificationPermission: View = root.findViewById(R.id.red_notification_permission)
    val scanJunkView: JunkView = root.findViewById(R.id.scan_junk_view)
    val cleanJunkView: JunkView = root.findViewById(R.id.clean_junk_view)
    val cvPhoneBoost: FrameLayout = root.findViewById(R.id.cv_phone_boost)
    val clPhoneBoost: LinearLayout = root.findViewById(R.id.cl_phone_boost)
    val ivPhoneBoost: ImageView = root.findViewById(R.id.iv_phone_boost)
    val tvPhoneBoost: TextView = root.findViewById(R.id.tv_phone_boost)
    val ivPhoneBoostRedMark: ImageView = root.findViewById(R.id.iv_phone_boost_red_mark)
    val cvCpuCooler: FrameLayout = root.findViewById(R.id.cv_cpu_cooler)
    val clCpuCooler: LinearLayout = root.findViewById(R.id.cl_cpu_cooler)
    val ivCpuCooler: ImageView = root.findViewById(R.id.iv_cpu_cooler)
    val tvCpuCooler: TextView = root.findViewById(R.id.tv_cpu_cooler)
    val ivCpuCoolerRedMark: ImageView = root.findViewById(R.id.iv_cpu_cooler_red_mark)
    val cvBatterySaver: FrameLayout = root.findViewById(R.id.cv_battery_saver)
    val clBatterySaver: LinearLayout = root.findViewById(R.id.cl_battery_saver)
    val ivBatterySaver: ImageView = root.findViewById(R.id.iv_battery_saver)
    val tvBatterySaver: TextView = root.findViewById(R.id.tv_battery_saver)
    val ivBatterySaverRedMark: ImageView = root.findViewById(R.id.iv_battery_saver_red_mark)
    val cvAntivirusView: FrameLayout = root.findViewById(R.id.cv_antivirus_view)
    val clAntivirusView: LinearLayout = root.findViewById(R.id.cl_antivirus_view)
    val ivAntivirusView: ImageView = root.findViewById(R.id.iv_antivirus_view)
    val tvAntivirusView: TextView = root.findViewById(R.id.tv_antivirus_view)
    val ivAntivirusViewRedMark: ImageView = root.findViewById(R.id.iv_antivirus_view_red_mark)
    /**
     * The layout must hold a TextView under this id, unlike the frame views under the other cv
     * ids.
     */
    val cvPhotoClean: TextView = root.findViewById(R.id.cv_photo_clean)
    val tvCustomizationAntivirus: TextView = root.findViewById(R.id.tv_customization_antivirus)
    val tvWhatsAppSpecialClear: TextView = root.findViewById(R.id.tv_whats_app_special_clear)
    val tvHideNotifications: TextView = root.findViewById(R.id.tv_hide_notifications)
    val flNativeAdContainer: FrameLayout = root.findViewById(R.id.fl_native_ad_container)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as ConstraintLayout)
    }
}
