package com.quaravik.android

import android.app.Application

import lib.base.kit.util.AppUtils

class App : Application() {
    companion object {
        // Whether the result page asks for two ad placements; the ad config may turn it on
        var isDualRequest = false
    }

    override fun onCreate() {
        super.onCreate()
        AppUtils.init(this)
    }
}
