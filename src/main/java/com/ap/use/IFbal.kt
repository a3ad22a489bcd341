/*
 * Declares the scanning client contract: set-up with a context and config, a status callback,
 * scans that may return a task id usable with cancelScan, cancellation, virus database info and
 * cloud scans.
 */
package com.ap.use

import android.content.Context
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo
import java.io.IOException

interface IFbal {
    @Throws(IOException::class)
    fun init(context: Context, config: FbalConfig): Boolean
    fun callBack(callback: (Status) -> Unit)
    fun scanFile(path: String?): Long?
    fun scanApp(packageName: String?): Long?
    fun scanApps(): Long?
    fun shutDown()
    fun cancelAll()
    fun cancelScan(taskId: Long): Boolean
    fun getVirusDatabaseInfo(): VdbInfo?
    fun connect()
    fun doCloudScan(result: List<ScanInfo>?, source: SourceType): Long?

}
