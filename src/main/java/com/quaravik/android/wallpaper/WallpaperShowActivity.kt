package com.quaravik.android.wallpaper

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quaravik.android.R

import lib.base.ui.util.DisplayUtil
import core.app.common.Strings as StringCipher
import lib.core.app.databinding.ActivityWallpaperShowBinding

class WallpaperShowActivity : AppCompatActivity() {
    lateinit var binding: ActivityWallpaperShowBinding

    private fun onBackClicked(v: View?) {
        StringCipher.decode("")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate: View = layoutInflater.inflate(R.layout.activity_wallpaper_show, null as ViewGroup?, false)
        var i = R.id.back_btn
        val relativeLayout = inflate.findViewById<View>(R.id.back_btn) as RelativeLayout?
        if (relativeLayout != null) {
            i = R.id.wallpaper_show_title
            val textView = inflate.findViewById<View>(R.id.wallpaper_show_title) as TextView?
            if (textView != null) {
                val viewBinding = ActivityWallpaperShowBinding(inflate as LinearLayout, relativeLayout, textView)
                StringCipher.decode("")
                StringCipher.decode("")
                this.binding = viewBinding
                setContentView(binding.root)
                binding.wallpaperShowTitle.compoundDrawablePadding = DisplayUtil.dpToPx(4)
                binding.backBtn.setOnClickListener { onBackClicked(it) }
                return
            }
        }
        // Report which required view is missing from the layout
        throw NullPointerException(StringCipher.decode("") + inflate.resources.getResourceName(i))
    }
}
