package engine.scan.sdk.remote

import android.os.Binder
import android.os.IBinder
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo

interface ScanService {
    fun configure(clientId: String?, token: String?, reportUrl: String?, cloudUrl: String?): Boolean
    fun scanApp(packageName: String?, callback: ScanCallback?): Long
    fun scanApps(callback: ScanCallback?): Long
    fun scanFile(path: String?, callback: ScanCallback?): Long
    fun scanCloud(result: List<ScanInfo>?, source: Int, callback: ScanCallback?): Long
    fun cancelScan(taskId: Long): Boolean
    fun cancelAll()
    fun shutdown()
    fun getVirusDatabaseInfo(): VdbInfo?

    // The service's binder, under the names the service side writes
    abstract class ScanStubBase : Binder(), ScanService {
        abstract fun init(cloudApi: String?, appName: String?, appVersion: String?, osVersion: String?): Boolean
        abstract fun doCloudScan(result: MutableList<ScanInfo>?, appUse: Int, callback: ScanCallback?): Long
        abstract fun shutDown()
        abstract fun getVirusDatabaseVersion(): Int
        abstract fun onStatusChanged(status: String?, desc: String?)

        override fun configure(clientId: String?, token: String?, reportUrl: String?, cloudUrl: String?) =
            init(clientId, token, reportUrl, cloudUrl)

        override fun scanCloud(result: List<ScanInfo>?, source: Int, callback: ScanCallback?) =
            doCloudScan(result?.toMutableList(), source, callback)

        override fun shutdown() = shutDown()

        companion object {
            // The binder of a service in this process is the service itself
            fun asInterface(binder: IBinder): ScanService = binder as ScanService
        }
    }
}
