package com.quaravik.android.appwidget

import android.view.View

import com.quaravik.android.R
import com.quaravik.android.common.BaseActivity

import core.app.common.databinding.TitleBarBinding

// How to add a widget from the launcher by hand
class AppWidgetTutorialActivity : BaseActivity() {
    private lateinit var titleBar: TitleBarBinding

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_appwidget_tutorial, null, false)
        titleBar = TitleBarBinding.bind(view.findViewById(R.id.included_title))
        return view
    }

    override fun getBackView(): View = titleBar.ivBack

    override fun getTitleText(): String = getString(R.string.app_widget_tutorial_title)

    override fun getTitleView() = titleBar.tvTitle
}
