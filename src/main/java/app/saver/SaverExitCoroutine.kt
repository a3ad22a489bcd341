/*
 * Ends the battery saver screen. It fades the content out over 200 ms, waits that long, stops its
 * animations, then opens ResultActivity with the result data and finishes itself. Being a suspend
 * function, it must run in a coroutine.
 */
package app.saver

import android.content.Intent
import app.base.common.util.AppUtils
import core.app.common.Strings as StringDecoder
import com.quaravik.android.result.ResultActivity
import com.quaravik.android.saver.BatterySaverActivity
import kotlinx.coroutines.delay

class SaverExitCoroutine(private val activity: BatterySaverActivity) {

    suspend fun execute() {
        activity.binding.contentView.animate().alpha(0f)
                .setDuration(200).start()
        delay(200)
        activity.binding.batteryOptimizeContainer.getLottieBatterySaverView().stopAnimation()
        activity.binding.batteryNoChargeView.clearAnimation()
        // The activity may have closed during the delay, so the next screen starts only while it
        // is still alive.
        if (AppUtils.isActivityAlive(activity)) {
            val intent = Intent(activity, ResultActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), 30)
            intent.putExtra(StringDecoder.decode(""), activity.getResultData())
            // A failed start is swallowed, which also skips finish() and leaves the saver screen
            // open.
            try {
                activity.startActivity(intent)
                activity.finish()
            } catch (ignore: Throwable) {
            }

        }
    }
}
