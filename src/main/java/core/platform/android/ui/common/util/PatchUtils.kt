package core.platform.android.ui.common.util

import android.app.Activity
import android.view.WindowManager

object PatchUtils {
    // Lets the window draw the status bar's background, so the colour set next shows
    fun patch(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
}
