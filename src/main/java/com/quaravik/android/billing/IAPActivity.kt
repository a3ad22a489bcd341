/*
 * Purchase screen whose buy button asks VipManager to purchase.
 */
package com.quaravik.android.billing

import android.view.View
import android.widget.Toast

import com.quaravik.android.R
import com.quaravik.android.common.TitledActivity

import lib.app.core.billing.VipManager

class IAPActivity : TitledActivity(R.layout.activity_iap, R.string.iap_title) {
    // where the offer was opened from
    enum class Source { HOME }

    override fun initViews() {
        super.initViews()
        findViewById<View>(R.id.tv_buy).setOnClickListener {
            // A successful purchase closes the screen; otherwise it stays open and shows a short
            // not-purchased toast.
            if (VipManager.purchase(this)) finish()
            else Toast.makeText(this, R.string.iap_not_purchased, Toast.LENGTH_SHORT).show()
        }
    }
}
