/*
 * Opens the main screen via ResultNavigator, then finishes the result activity so it leaves the
 * back stack.
 */
package app.resultui

import app.main.core.util.ResultNavigator
import com.quaravik.android.result.ResultActivity

class ReturnHomeAction(val activity: ResultActivity) : () -> Unit{
    override fun invoke() {
        ResultNavigator.openMain(activity)
        activity.finish()
    }
}
