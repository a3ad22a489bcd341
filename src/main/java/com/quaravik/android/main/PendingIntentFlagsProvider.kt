package com.quaravik.android.main

import android.os.Build

class PendingIntentFlagsProvider : () -> Int {
    // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT from API 23 on, otherwise FLAG_UPDATE_CURRENT
    override fun invoke(): Int {
        return if (Build.VERSION.SDK_INT >= 23) 201326592 else 134217728
    }

    companion object {
        val instance = PendingIntentFlagsProvider()
    }
}
