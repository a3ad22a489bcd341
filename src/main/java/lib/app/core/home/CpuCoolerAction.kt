package lib.app.core.home

import app.security.core.boost.BoostMonitor

import com.quaravik.android.main.MainActivity
import com.quaravik.android.result.ResultActivity

// Cools the CPU down by stopping the other apps' background processes
class CpuCoolerAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = ResultActivity.start(activity, TYPE, BoostMonitor.boost().toString())

    companion object {
        const val TYPE = 40
    }
}
