/*
 * Runs BoostMonitor.boost and opens the result screen of type 20 with the returned value as text;
 * only the type differs from CpuCoolerAction.
 */
package lib.app.core.home

import app.security.core.boost.BoostMonitor

import com.quaravik.android.main.MainActivity
import com.quaravik.android.result.ResultActivity

class PhoneBoostAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = ResultActivity.start(activity, TYPE, BoostMonitor.boost().toString())

    companion object {
        const val TYPE = 20
    }
}
