/*
 * Treats ads as disabled whenever VipManager reports a VIP user.
 */
package app.ad.core.settings

import lib.app.core.billing.VipManager

object Config {
    fun isDisabled(): Boolean = VipManager.isVip()
}
