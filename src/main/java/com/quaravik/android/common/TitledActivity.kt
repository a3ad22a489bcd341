/*
 * Base screen built from a layout id and a title string id: it inflates the layout, binds the
 * title bar included in it, and serves that bar's back and title views to BaseActivity.
 */
package com.quaravik.android.common

import android.view.View

import core.app.common.databinding.TitleBarBinding

import com.quaravik.android.R

open class TitledActivity(private val layoutId: Int, private val titleId: Int) : BaseActivity() {
    private lateinit var titleBar: TitleBarBinding

    override fun createContentView(): View {
        val view = layoutInflater.inflate(layoutId, null, false)
        // The layout must include included_title; titleBar is set only here, so the back and title
        // getters work only after createContentView.
        titleBar = TitleBarBinding.bind(view.findViewById(R.id.included_title))
        return view
    }

    override fun getBackView(): View = titleBar.ivBack

    override fun getTitleText(): String = getString(titleId)

    override fun getTitleView() = titleBar.tvTitle
}
