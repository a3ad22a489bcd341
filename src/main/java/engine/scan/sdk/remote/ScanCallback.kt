package engine.scan.sdk.remote

import android.os.Binder
import com.ap.use.model.ScanInfo

// How the scan service reports a task: progress (true to go on) and its finish with what it found
interface ScanCallback {
    fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean

    fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?)

    abstract class Stub : Binder(), ScanCallback
}
