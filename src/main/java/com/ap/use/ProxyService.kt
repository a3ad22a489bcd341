/*
 * Runs a bound Android service that loads an engine service class from a dex file in the app's
 * private files, creates it by reflection and forwards its own lifecycle callbacks to it. Clients
 * bind and get FbalScanImpl. The engine's binder, captured in onBind, is turned by init into
 * FbalEngine.service, and every later call reaches the engine by reflecting on that object by
 * method name. So the order is onCreate, which builds the delegate, then onBind, which captures
 * its binder, then init, and only then scans. Most failures are reported through report and become
 * -1, false or null instead of exceptions. onDestroy trims the patched dex elements and ends the
 * whole process.
 */
package com.ap.use

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.ap.use.loader.FbalTinkerClassLoader
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo
import fbal.bridge.engine.core.FbalEngine
import engine.scan.sdk.common.FbalMethodNames
import engine.scan.sdk.remote.ScanCallback
import engine.scan.sdk.remote.ScanService.ScanStubBase
import fbal.bridge.engine.reflect.FieldAccess
import fbal.bridge.engine.reflect.Reflect
import support.patch.app.core.common.helper.PatchUtils
import track.log.event.ReportLogger
import java.io.File
import kotlin.system.exitProcess

/**
 * These are source labels passed to report, separating service lifecycle events from scan binder
 * events.
 */
private const val SERVICE_NAME = "ProxyService"
private const val SCAN_IMPL_NAME = "FbalScanImpl"

/** Sends a report event for the given source and action, optionally with a stack trace. */
private fun report(name: String, action: String, throwable: Throwable? = null) {
    // Any error while building or sending the report is printed and swallowed, so reporting never
    // throws into its caller.
    try {
        val bundle = Bundle()
        bundle.putString("name_s", name)
        bundle.putString("action_s", action)
        if (throwable != null) {
            bundle.putString("container_s", Log.getStackTraceString(throwable))
        }
        ReportLogger.report(67244405, bundle)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

class ProxyService : Service() {

    /**
     * Created once at construction, so every onBind returns this same binder object.
     */
    private val scanImpl: ScanStubBase
    /**
     * Holds the engine service built by createService in onCreate. It stays null if creation
     * failed, and then each lifecycle forward is skipped.
     */
    private var delegate: Service? = null

    /**
     * Each scan or cancel method reads FbalEngine.service, which only init sets, so init must
     * succeed before these calls can reach the engine.
     */
    inner class FbalScanImpl : ScanStubBase() {
        override fun scanApps(callback: ScanCallback?): Long {
            // Stays -1 when the reflective call fails, so the client can tell that no task was
            // started.
            var taskId = -1L
            report(SCAN_IMPL_NAME, "scanApps start")

            try {
                val service = FbalEngine.service
                // Wraps the client's callback in an object for the engine, tagged with a scan
                // type. scanApp also uses ScanApps.
                val scanCallback: Any = FbalEngine.wrapCallback(ScanType.ScanApps, callback)
                // A return value that is not a Long throws ClassCastException inside the try,
                // which leaves taskId at -1.
                taskId = Reflect.invoke(service, FbalMethodNames.SCAN_APPS, scanCallback) as Long
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                report(SCAN_IMPL_NAME, " scanApps", throwable)
            }
            report(SCAN_IMPL_NAME, " scanApps  end")
            return taskId
        }

        override fun scanFile(path: String?, callback: ScanCallback?): Long {
            var taskId = -1L
            report(SCAN_IMPL_NAME, "scanFile path = ${path ?: "null"}")
            // Unlike the other scans, a null or empty path throws to the caller instead of
            // returning -1, after the start report has already been sent.
            if (path.isNullOrEmpty()) {
                throw Exception("please set scan path")
            }
            try {
                val service = FbalEngine.service
                val scanCallback: Any = FbalEngine.wrapCallback(ScanType.ScanSD, callback)
                taskId = Reflect.invoke(service, FbalMethodNames.SCAN_FILE, path, scanCallback) as Long
            } catch (throwable: Throwable) {
                report(SCAN_IMPL_NAME, " scanFile", throwable)
            }
            report(SCAN_IMPL_NAME, "scanFile path = $path end")
            return taskId
        }

        override fun getVirusDatabaseVersion(): Int {
            val vdbInfo = FbalEngine.virusDatabaseInfo()
            // A null info or a null version yields 0.
            return vdbInfo?.version?.toInt() ?: 0
        }

        /**
         * Status changes are ignored here.
         */
        override fun onStatusChanged(status: String?, desc: String?) {
        }


        override fun init(
            cloudApi: String?,
            appName: String?,
            appVersion: String?,
            osVersion: String?
        ): Boolean {
            val application = this@ProxyService.application
            // delegateBinder is set only in onBind. If it is still null, this !! throws outside
            // the try, so the exception reaches the caller instead of turning into false.
            val binder = delegateBinder!!
            var isSuccess = true
            try {
                FbalEngine.application = application
                // The stub class's static asInterface turns the raw delegate binder into the
                // engine's interface object, which is then kept for every later reflective call.
                val stubClass = FbalEngine.loadClass(FbalMethodNames.STUB_CLASS)
                FbalEngine.service = Reflect.invokeStatic(stubClass, "asInterface", binder)
                // Passes the four values to the engine's init unchanged, nulls included.
                Reflect.invoke(FbalEngine.service, "init", cloudApi, appName, appVersion, osVersion)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                report(SCAN_IMPL_NAME, " onServiceConnected", throwable)
                isSuccess = false
            }
            return isSuccess
        }

        override fun shutDown() {
            report(SCAN_IMPL_NAME, "shutDown start")
            try {
                val service = FbalEngine.service
                // Failures are printed and reported but never rethrown, so shutDown always returns
                // normally.
                Reflect.invoke(service, FbalMethodNames.SHUT_DOWN)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                report(SCAN_IMPL_NAME, "shutDown", throwable)
            }
        }

        override fun cancelAll() {
            report(SCAN_IMPL_NAME, "cancelAll start")
            try {
                val service = FbalEngine.service
                Reflect.invoke(service, "cancelAll")
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                report(SCAN_IMPL_NAME, "cancelAll", throwable)
            }
        }

        override fun cancelScan(taskId: Long): Boolean {
            var cancel = false
            report(SCAN_IMPL_NAME, "cancelScan start")
            try {
                val service = FbalEngine.service
                // A failed call or a non-Boolean result leaves cancel false.
                cancel = Reflect.invoke(service, FbalMethodNames.CANCEL_SCAN, taskId) as Boolean
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                report(SCAN_IMPL_NAME, "cancelScan", throwable)
            }
            report(SCAN_IMPL_NAME, "cancelScan end, cancel =$cancel")
            return cancel
        }

        override fun getVirusDatabaseInfo(): VdbInfo? {
            // Reads the info through FbalEngine directly instead of calling the bound service.
            return FbalEngine.virusDatabaseInfo()
        }

        override fun scanApp(packageName: String?, callback: ScanCallback?): Long {
            var taskId = -1L
            report(SCAN_IMPL_NAME, "scanApp packageName = ${packageName ?: "null"}")
            // A null package name skips the engine call and the end report and returns -1. An
            // empty string is still passed on.
            if (packageName != null) {
                try {
                    val service = FbalEngine.service
                    val scanCallback: Any = FbalEngine.wrapCallback(ScanType.ScanApps, callback)
                    taskId = Reflect.invoke(service, FbalMethodNames.SCAN_APP, packageName, scanCallback) as Long

                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    report(SCAN_IMPL_NAME, " scanApp", throwable)
                }
                report(SCAN_IMPL_NAME, "scanApp packageName = $packageName end")
            }
            return taskId
        }

        override fun doCloudScan(result: MutableList<ScanInfo>?, appUse: Int, callback: ScanCallback?): Long {
            report(SCAN_IMPL_NAME, "doCloudScan result size = ${result?.size ?: "0"}")
            var taskId = -1L
            // A null or empty list returns -1 without touching the engine.
            if (!result.isNullOrEmpty()) {
                try {
                    val engineScanInfoClass = FbalEngine.loadClass("aveengine.engine.AveScanInfo")
                    // Copies each ScanInfo into an instance of the scan info class loaded through
                    // FbalEngine, so the list holds the engine's own type. For example, three
                    // entries give three copies in the same order.
                    val results = result.map {
                        PatchUtils.copyScanInfo(it, engineScanInfoClass)
                    }

                    val service = FbalEngine.service
                    val scanCallback: Any = FbalEngine.wrapCallback(ScanType.ScanCloud, callback)
                    taskId = Reflect.invoke(
                        service,
                        FbalMethodNames.DO_CLOUD_SCAN,
                        results,
                        appUse,
                        scanCallback
                    ) as Long
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    report(SCAN_IMPL_NAME, " doCloudScan", throwable)
                }
                report(SCAN_IMPL_NAME, "doCloudScan result size = ${result?.size ?: "0"} end")
            }
            return taskId

        }
    }

    init {
        scanImpl = FbalScanImpl()
    }

    /**
     * Written by onBind and read by init; this is the only link between the delegate's binder and
     * FbalEngine.service.
     */
    private var delegateBinder: IBinder? = null
    private fun createService(): Service? {
        try {
            // Path to the engine dex, formed as filesDir, then LIB_DIR, then LIB_FILE.
            val dexPath = applicationContext.filesDir.absolutePath + File.separator + FbalMethodNames.LIB_DIR + File.separator + FbalMethodNames.LIB_FILE

            // When the application class loader is already FbalTinkerClassLoader the install is
            // skipped. Otherwise the dex at dexPath is installed into this class's loader, with
            // the optimized output named by patchFileName in the private "libs" directory.
            if (application.classLoader is FbalTinkerClassLoader) {
                report(SERVICE_NAME, "current classloader is TinkerClassLoader")
            } else {
                report(SERVICE_NAME, "current classloader is not TinkerClassLoader")
                val patchName = PatchUtils.patchFileName()
                val odexDir = application.getDir("libs", Context.MODE_PRIVATE)
                val odexFile = File(odexDir, patchName)
                PatchUtils.installPatches(
                    application,
                    ProxyService::class.java.classLoader,
                    null,
                    arrayListOf(File(dexPath)),
                    arrayListOf(odexFile.absolutePath),
                    false
                )
            }

            // The engine class is looked up only after any patch install, through the base
            // context's class loader.
            val classLoader = application.baseContext.classLoader
            val serviceName = "aveengine.service.AveEngineService"
            val serviceClass = classLoader.loadClass(serviceName)
            val service = Reflect.newInstance(serviceClass) as Service
            // An instance created by reflection is never attached by the system, so setting
            // ContextWrapper's mBase to this service's base context lets its Context calls work.
            FieldAccess.setField(service, "mBase", baseContext)
            return service
        } catch (e: Throwable) {
            e.printStackTrace()
            report(SERVICE_NAME, "createService failed", e)
        }
        return null
    }

    override fun onBind(intent: Intent?): IBinder {
        report(SERVICE_NAME, "onBind")
        // Each bind overwrites the captured binder with the delegate's, or with null when there is
        // no delegate, while the client always receives scanImpl.
        delegateBinder = delegate?.onBind(intent)
        return scanImpl
    }


    override fun onCreate() {
        super.onCreate()
        report(SERVICE_NAME, "onCreate")
        if (delegate == null) {
            delegate = createService()
            if (delegate == null) {
                // If stopSelf throws, the error is reported and the method returns. In either case
                // the delegate's onCreate is not called.
                try {
                    stopSelf()
                } catch (ex: Throwable) {
                    report(SERVICE_NAME, "service == null", ex)
                    return
                }
                report(SERVICE_NAME, "stopSelf")
                return
            }
        }
        // Reached only when a delegate exists.
        delegate?.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        report(SERVICE_NAME, "onDestroy")

        val applicationClassLoader = application.classLoader
        // This drops the PatchUtils.dexInstallCount elements that the patch added at the end of
        // dexElements on the application loader's pathList, but only when some dex was installed.
        if (PatchUtils.dexInstallCount > 0) {
            val pathList = PatchUtils.getField(applicationClassLoader, "pathList")
            val dexPathList = pathList.get(applicationClassLoader)
            val dexElements = PatchUtils.getField(dexPathList, "dexElements").get(dexPathList) as Array<*>
            PatchUtils.setFieldValue(
                dexPathList,
                "dexElements",
                dexElements.copyOf(dexElements.size - PatchUtils.dexInstallCount)
            )
        }
        // Ending the process means no FbalEngine state and no patched class loader carries over
        // into a later instance of this service.
        exitProcess(0)
    }

    override fun onStart(intent: Intent?, startId: Int) {
        report(SERVICE_NAME, "onStart")
        super.onStart(intent, startId)
        delegate?.onStart(intent, startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        report(SERVICE_NAME, "onStartCommand")
        super.onStartCommand(intent, flags, startId)
        // With no delegate this falls back to START_STICKY_COMPATIBILITY.
        return delegate?.onStartCommand(intent, flags, startId) ?: START_STICKY_COMPATIBILITY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        report(SERVICE_NAME, "onUnbind")
        super.onUnbind(intent)
        // Without a delegate, this reports that onRebind is not wanted.
        return delegate?.onUnbind(intent) ?: false
    }
}
