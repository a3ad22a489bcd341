package com.quaravik.android.wallpaper.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class LottieView(context: Context, attr: AttributeSet?): View(context, null) {

    override fun getVisibility(): Int {
        return 0
    }

    // Measures with fixed spec values instead of the ones passed in
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(200, 200)
    }
}
