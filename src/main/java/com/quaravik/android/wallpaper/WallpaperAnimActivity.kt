package com.quaravik.android.wallpaper

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quaravik.android.R

import app.security.core.boost.BoostMonitor
import app.security.core.wallpaper.WallpaperConfig

class WallpaperAnimActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, WallpaperConfig.iconTop, 0, 0)
            text = getString(R.string.wallpaper_boost_done, BoostMonitor.lastBoostCount)
        })
        window.decorView.postDelayed({ finish() }, 1500L)
    }
}
