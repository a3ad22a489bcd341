// Stand-in: the antivirus engine's callback type (see aveengine.service.AveEngine)
package aveengine.engine

interface AveScanCallback {
    // true to go on scanning
    fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean

    fun onScanFinish(code: Int, taskId: Long, list: List<AveScanInfo>?)
}
