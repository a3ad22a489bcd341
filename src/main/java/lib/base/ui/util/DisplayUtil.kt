/*
 * Converts dp to whole pixels by truncating, so 1.5 px becomes 1.
 */
package lib.base.ui.util

import lib.core.ui.util.UiUtils

object DisplayUtil {
    fun dpToPx(dp: Int): Int = UiUtils.dpToPx(dp).toInt()
}
