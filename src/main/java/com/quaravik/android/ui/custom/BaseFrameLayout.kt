/*
 * Declares an abstract FrameLayout base that subclasses build through its protected no-argument
 * constructor, which passes null as the context.
 */
package com.quaravik.android.ui.custom

import android.widget.FrameLayout

abstract class BaseFrameLayout protected constructor() : FrameLayout(null)
