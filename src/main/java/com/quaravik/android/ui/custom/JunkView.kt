package com.quaravik.android.ui.custom

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.quaravik.android.R

class JunkView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setJunkSize(size: Long) {
        text = context.getString(R.string.home_junk_found, Formatter.formatFileSize(context, size))
    }
}
