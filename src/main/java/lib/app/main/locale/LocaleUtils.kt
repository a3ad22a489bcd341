/*
 * Returns true when the context's configuration lays text out right to left.
 */
package lib.app.main.locale

import android.content.Context
import android.view.View

object LocaleUtils {
    fun isLanguageRTL(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
