package app.ad.core.settings

import lib.app.core.billing.VipManager

// The app's ad settings: a paid user sees no ads
object Config {
    fun isDisabled(): Boolean = VipManager.isVip()
}
