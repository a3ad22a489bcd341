package com.quaravik.android.saver

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import app.saver.SaverExitCoroutine
import app.security.core.boost.BoostMonitor

import com.quaravik.android.common.AbsActivity
import com.quaravik.android.databinding.ActivityBatterySaverBinding

import kotlinx.coroutines.launch

class BatterySaverActivity : AbsActivity() {
    lateinit var binding: ActivityBatterySaverBinding
    private var resultData = ""

    override fun createContentView(): View {
        binding = ActivityBatterySaverBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultData = BoostMonitor.boost().toString()
        val lottieView = binding.batteryOptimizeContainer.getLottieBatterySaverView()
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch { SaverExitCoroutine(this@BatterySaverActivity).execute() }
            }
        })
        lottieView.playAnimation()
    }

    fun getResultData(): String = resultData
}
