/*
 * A plain View whose getVisibility always returns VISIBLE and whose onMeasure is opened to outside
 * callers while keeping the default measuring.
 */
package com.quaravik.android.wallpaper.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class LottieView(context: Context, attr: AttributeSet?): View(context, attr) {

    /**
     * Returns VISIBLE whatever value was set with setVisibility.
     */
    override fun getVisibility(): Int {
        return View.VISIBLE
    }

    /**
     * Made public so other classes can call it directly.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
