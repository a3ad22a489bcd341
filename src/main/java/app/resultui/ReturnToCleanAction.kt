/*
 * Reports action code 2 for the activity, opens JunkCleanMainActivity with a string argument, then
 * finishes the result activity.
 */
package app.resultui

import core.app.common.Strings as StringDecoder
import com.quaravik.android.clean.JunkCleanMainActivity
import com.quaravik.android.result.ResultActivity

class ReturnToCleanAction(val activity: ResultActivity) : () -> Unit{
    override fun invoke() {
        ResultActivity.reportAction(activity, 2)
        JunkCleanMainActivity.start(activity, StringDecoder.decode(""))
        activity.finish()
    }
}
