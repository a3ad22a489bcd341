package engine.scan.sdk.remote

import android.os.Binder
import com.ap.use.model.ScanInfo

interface ScanCallback {
    fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean

    fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?)

    abstract class Stub : Binder(), ScanCallback
}
