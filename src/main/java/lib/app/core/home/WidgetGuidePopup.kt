/*
 * Builds a popup whose content is a padded TextView with white widget guide text, sized to wrap
 * that text. Touching outside closes it, and every dismissal, whether by touch or in code, calls
 * onDismiss.
 */
package lib.app.core.home

import android.app.Activity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.quaravik.android.R

class WidgetGuidePopup(activity: Activity, onDismiss: () -> Unit) : PopupWindow(
    TextView(activity).apply {
        setText(R.string.widget_guide_popup)
        setBackgroundResource(R.drawable.bg_widget_add)
        setTextColor(activity.getColor(R.color.white))
        setPadding(24, 16, 24, 16)
    },
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        isOutsideTouchable = true
        setOnDismissListener { onDismiss() }
    }
}
