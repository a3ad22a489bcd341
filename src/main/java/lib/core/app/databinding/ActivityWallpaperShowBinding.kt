/*
 * Holds the wallpaper show screen's root layout, back button and title view.
 */
package lib.core.app.databinding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

class ActivityWallpaperShowBinding(val root: LinearLayout, val backBtn: RelativeLayout, val wallpaperShowTitle: TextView)
