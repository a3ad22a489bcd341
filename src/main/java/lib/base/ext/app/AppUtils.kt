/*
 * Provides a thin facade over the kit AppUtils. Clicks go through its half-second single-click
 * guard, context and dp conversion come from the initialised application, and pending intent flags
 * come from PendingIntentFlagsProvider. showToast uses only the duration flag.
 */
package lib.base.ext.app

import android.content.Context
import android.view.View
import android.widget.Toast

import com.quaravik.android.main.PendingIntentFlagsProvider

import lib.base.kit.util.AppUtils as KitUtils

object AppUtils {
    fun setOnClick(view: View, onClick: () -> Unit) = KitUtils.setOnSingleClickListener(view) { onClick() }

    fun appContext(): Context = KitUtils.application()

    fun dpToPx(dp: Float): Float = KitUtils.dpToPx(dp)

    fun showToast(text: String, longDuration: Boolean, centered: Boolean, offsetDp: Int) {
        Toast.makeText(appContext(), text, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun pendingIntentFlags(): Int = PendingIntentFlagsProvider.instance()
}
