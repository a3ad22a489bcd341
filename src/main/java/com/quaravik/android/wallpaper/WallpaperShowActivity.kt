/*
 * Inflates the wallpaper screen's layout and binds it by hand. onCreate looks up the back button,
 * then the title, builds the binding from them, shows it, pads the title's drawables and makes the
 * back button close the activity. If either view is missing, it throws with that view's resource
 * name.
 */
package com.quaravik.android.wallpaper

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.quaravik.android.R

import lib.base.ui.util.DisplayUtil
import core.app.common.Strings as StringCipher
import lib.core.app.databinding.ActivityWallpaperShowBinding

class WallpaperShowActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate only when both views are found; reading it earlier throws.
     */
    lateinit var binding: ActivityWallpaperShowBinding

    private fun onBackClicked(v: View?) {
        StringCipher.decode("")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root: View = layoutInflater.inflate(R.layout.activity_wallpaper_show, null, false)
        // Holds the ID being looked up, so the exception names the first lookup that failed.
        var missingId = R.id.back_btn
        val relativeLayout = root.findViewById<RelativeLayout>(R.id.back_btn)
        if (relativeLayout != null) {
            missingId = R.id.wallpaper_show_title
            val textView = root.findViewById<TextView>(R.id.wallpaper_show_title)
            if (textView != null) {
                binding = ActivityWallpaperShowBinding(root as LinearLayout, relativeLayout, textView)
                StringCipher.decode("")
                StringCipher.decode("")
                setContentView(binding.root)
                // Converts 4 dp to pixels for the current display.
                binding.wallpaperShowTitle.compoundDrawablePadding = DisplayUtil.dpToPx(4)
                binding.backBtn.setOnClickListener { onBackClicked(it) }
                return
            }
        }
        // Report which required view is missing from the layout
        throw NullPointerException(StringCipher.decode("") + root.resources.getResourceName(missingId))
    }
}
