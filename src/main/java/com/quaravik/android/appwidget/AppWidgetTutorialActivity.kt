/*
 * Screen showing the app widget tutorial layout under its title, with TitledActivity supplying the
 * title bar.
 */
package com.quaravik.android.appwidget

import com.quaravik.android.R
import com.quaravik.android.common.TitledActivity

class AppWidgetTutorialActivity : TitledActivity(R.layout.activity_appwidget_tutorial, R.string.app_widget_tutorial_title)
