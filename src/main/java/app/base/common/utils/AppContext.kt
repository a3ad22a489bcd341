/*
 * Gives the application context, converts dp to whole pixels by truncating the fraction, and shows
 * short toasts on the application context.
 */
package app.base.common.utils

import android.content.Context
import android.widget.Toast

import lib.base.kit.util.AppUtils
import lib.core.ui.util.UiUtils

object AppContext {
    fun get(): Context = AppUtils.application()

    fun dp2px(dp: Int): Int = UiUtils.dpToPx(dp).toInt()

    fun showToast(resId: Int) = Toast.makeText(get(), resId, Toast.LENGTH_SHORT).show()
}
