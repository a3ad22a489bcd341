/*
 * Base activity with no title text, title view or back view, so the shared title and back setup
 * does nothing.
 */
package com.quaravik.android.common

import android.view.View
import android.widget.TextView

abstract class AbsActivity: BaseActivity() {

    override fun getTitleText(): String? {
        return null
    }

    override fun getTitleView(): TextView? {
        return null
    }

    override fun getBackView(): View? {
        return null
    }

}
