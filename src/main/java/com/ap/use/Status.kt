/*
 * Sealed set of states: connected, disconnected, scan progress with task id, path and percent, and
 * scan finish with a code and an optional found list.
 */
package com.ap.use

import com.ap.use.model.ScanInfo

sealed class Status {
    object ConnectedStatus : Status()
    object DisConnectedStatus : Status()
    data class ScanProgressStatus(val type: ScanType, val taskId: Long, val path: String?, val percent: Int) : Status()
    data class ScanFinishStatus(val type: ScanType, val code: Int, val taskId: Long, val list: List<ScanInfo>?) : Status()
}
