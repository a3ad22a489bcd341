/*
 * Runs an app scan through the Fbal SDK. invoke builds the config from string resources,
 * initialises the SDK on a background thread and, only if that succeeds, registers onStatus and
 * connects on the UI thread. onStatus starts the scan once connected, shows a toast on
 * disconnection and, when an app scan finishes, opens ResultActivity with the number of items
 * found.
 */
package lib.app.core.home

import android.widget.Toast

import com.ap.use.FbalConfig
import com.ap.use.FbalImpl
import com.ap.use.ScanType
import com.ap.use.Status
import com.quaravik.android.R
import com.quaravik.android.main.MainActivity
import com.quaravik.android.result.ResultActivity

import kotlin.concurrent.thread

class AntivirusAction(private val activity: MainActivity) : () -> Unit {
    private val onStatus: (Status) -> Unit = { status ->
        when (status) {
            is Status.ConnectedStatus -> FbalImpl.scanApps()
            is Status.DisConnectedStatus -> activity.runOnUiThread {
                Toast.makeText(activity, R.string.antivirus_not_connected, Toast.LENGTH_SHORT).show()
            }
            is Status.ScanFinishStatus -> if (status.type == ScanType.ScanApps) {
                // A null list counts as 0, so the result screen always receives a number.
                ResultActivity.start(activity, TYPE, (status.list?.size ?: 0).toString())
            }
            is Status.ScanProgressStatus -> {}
        }
    }

    override fun invoke() {
        val config = FbalConfig(
            token = activity.getString(R.string.fbal_token),
            reportUrl = activity.getString(R.string.fbal_report_url),
            cloudUrl = activity.getString(R.string.fbal_cloud_url)
        )
        // FbalImpl keeps its callback softly: the last one stays here
        listener = onStatus
        // Initialisation runs off the UI thread, while the callback and connect calls go back to
        // it.
        thread {
            if (FbalImpl.init(activity.applicationContext, config)) {
                activity.runOnUiThread {
                    FbalImpl.callBack(onStatus)
                    FbalImpl.connect()
                }
            }
        }
    }

    companion object {
        const val TYPE = 50

        private var listener: ((Status) -> Unit)? = null
    }
}
