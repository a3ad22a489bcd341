/*
 * Inflates the rating guide dialog layout without a parent and looks up its close icon, button
 * text and rating bar once.
 */
package com.quaravik.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.quaravik.android.R

/**
 * Private constructor: instances come only from inflate; each lookup fails at construction if its
 * id is missing.
 */
class DialogRatingGuideBinding private constructor(val root: View) {
    val ivClose: ImageView = root.findViewById(R.id.iv_close)
    val tvButton: TextView = root.findViewById(R.id.tv_button)
    val rbRatingBar: RatingBar = root.findViewById(R.id.rb_rating_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogRatingGuideBinding(inflater.inflate(R.layout.dialog_rating_guide, null, false))
    }
}
