/*
 * Forwards debug checks and object tags to the kit's AppUtils.
 */
package app.common.util.helper

import lib.base.kit.util.AppUtils as KitUtils

object AppUtils {
    fun isDebug(): Boolean = KitUtils.isDebug()

    fun tagOf(any: Any): String = KitUtils.tag(any)
}
