package com.quaravik.android.saver

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView

import com.quaravik.android.R

class BatteryOptimizeContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun getLottieBatterySaverView(): LottieBatterySaverView = findViewById(R.id.lottie_battery_saver_view)
}

class LottieBatterySaverView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {
    fun stopAnimation() = cancelAnimation()
}
