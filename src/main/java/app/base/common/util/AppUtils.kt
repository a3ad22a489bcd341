/*
 * Forwards debug checks, object tags, the application context and activity liveness checks to the
 * kit's AppUtils under local names.
 */
package app.base.common.util

import android.app.Activity
import android.content.Context

import lib.base.kit.util.AppUtils as KitUtils

object AppUtils {
    fun isDebug(): Boolean = KitUtils.isDebug()

    fun getTag(any: Any): String = KitUtils.tag(any)

    fun getContext(): Context = KitUtils.application()

    fun isActivityAlive(activity: Activity): Boolean = KitUtils.isAlive(activity)
}
