/*
 * Declares a final AppCompatImageView subclass built through a protected no-argument constructor
 * that passes null as the context.
 */
package com.quaravik.android.ui.custom;

import androidx.appcompat.widget.AppCompatImageView;

public final class RotationAnimView extends AppCompatImageView {
    protected RotationAnimView() {
        super(null);
    }
}
