/*
 * Fixes the order of screen setup on creation. It applies the patch, colours the status bar, and
 * on API 23 and up lays out full screen with light status bar icons. It then sets the view from
 * createContentView and only then calls initViews, so subclasses can read views bound there.
 */
package com.quaravik.android.common

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.quaravik.android.R

import core.platform.android.ui.common.util.PatchUtils

abstract class BaseActivity: AppCompatActivity() {

    open fun getStatusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.white)
    }

    abstract fun getBackView(): View?
    abstract fun getTitleText(): String?

    abstract fun getTitleView(): TextView?

    open fun initViews() {
        // Back and title views may be null; the safe calls then skip the click handler or the
        // title text.
        getBackView()?.setOnClickListener {
            finish()
        }
        getTitleView()?.text = getTitleText()
    }

    open fun setStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    abstract fun createContentView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PatchUtils.patch(this)
        setStatusBarColor(getStatusBarColor())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        setContentView(createContentView())
        initViews()
    }
}
