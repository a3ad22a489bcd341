package lib.app.core.billing

// Stand-in for the billing service. There is no store here: the user is unpaid and a purchase
// can be offered. Only a test's own call to setVip makes it answer paid.
object VipManager {
    private var vip = false

    fun isVip(): Boolean = vip

    fun isPurchaseAvailable(): Boolean = true

    fun setVip(paid: Boolean) {
        vip = paid
    }
}
