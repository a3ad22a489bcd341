/*
 * Implements IFbal as a single process-wide object. It prepares scan-engine files on disk, binds
 * to ProxyService, and relays remote scan events to one app callback. init must come first: it
 * stores the context and config, settles a client id shared across processes, unpacks the bundled
 * archive into filesDir and the libs directory, and records a finished run in the app_config
 * preferences. connect then binds, and serviceConnection stores and configures the ScanService
 * proxy. Each scan method checks that the process named by isFbalProcessRunning is alive, then
 * hands the request and a ScanCallback stub to the service. The stub posts progress and finish
 * events through mainHandler to the callback held in callbackRef.
 */
package com.ap.use

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.ap.use.ScanType.ScanApps
import com.ap.use.ScanType.ScanCloud
import com.ap.use.ScanType.ScanSD
import com.ap.use.Status.ConnectedStatus
import com.ap.use.Status.DisConnectedStatus
import com.ap.use.Status.ScanFinishStatus
import com.ap.use.Status.ScanProgressStatus
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo
import engine.scan.sdk.common.FbalMethodNames
import engine.scan.sdk.common.FileChecks
import engine.scan.sdk.remote.ScanCallback
import engine.scan.sdk.remote.ScanService
import engine.scan.sdk.zip.ZipArchive
import support.patch.app.core.common.helper.PatchUtils
import track.device.id.client.ClientIdHolder
import track.log.event.ReportLogger
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.ref.SoftReference
import java.nio.channels.FileLock

/**
 * All state below lives in this object and is shared by the whole process, so a second init or
 * connect overwrites what the first one set.
 */
object FbalImpl : IFbal {

    const val TAG = "FbalImpl"

    /**
     * Assigned only by init, and only when the config passes its check. connect, shutDown and the
     * scan methods all read it, and in each of them that read sits inside a try. A call before a
     * successful init therefore raises UninitializedPropertyAccessException, which is reported and
     * turned into that method's failure value.
     */
    lateinit var appContext: Context
    /**
     * Kept from init and read by serviceConnection when the service connects, so init must run
     * before connect for the service to get clientId, token, reportUrl and cloudUrl. If it is
     * still null at that point, configure receives nulls and an empty token.
     */
    @JvmField
    var config: FbalConfig? = null
    /**
     * Remote proxy, set in onServiceConnected. Until then every service?. call below does nothing
     * or yields null. Nothing in this object clears it on disconnect or in shutDown.
     */
    @JvmField
    var service: ScanService? = null
    /**
     * Events that arrive on binder threads are posted through this handler, so the app callback
     * runs on the main thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Held through a SoftReference, so the garbage collector may clear the lambda under memory
     * pressure. When get() returns null, each notification is silently skipped until callBack
     * registers a callback again.
     */
    @JvmField
    var callbackRef: SoftReference<((Status) -> Unit)>? = null


    /**
     * Returns true when a process with exactly the name built below appears in this app's running
     * processes. Each scan method uses it as a gate before calling the service. Every process name
     * it sees is written to the verbose log.
     */
    fun isFbalProcessRunning(context: Context): Boolean {
        // The name is this package's name plus a fixed suffix, and matching is by string equality,
        // so only that exact process name counts.
        val fbalProcessName = "${context.packageName}:fba"

        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in activityManager.runningAppProcesses) {
            Log.v(TAG, processInfo.processName)
            if (processInfo.processName == fbalProcessName) {
                return true
            }
        }
        return false
    }

    /**
     * Receives the bind results for connect and the unbind from shutDown. Both callbacks post to
     * mainHandler instead of invoking the app callback directly.
     */
    @JvmField
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                // The proxy is stored before configure runs. If configure throws, the field stays
                // set, no ConnectedStatus is ever posted, and the failure is only reported.
                FbalImpl.service = ScanService.ScanStubBase.asInterface(service)
                FbalImpl.service?.apply {
                    // A null token becomes an empty string, while clientId, reportUrl and cloudUrl
                    // are passed as they are and may be null.
                    configure(config?.clientId, config?.token ?: "", config?.reportUrl, config?.cloudUrl)
                }
                // Posting defers the notification until this method has returned, and delivers it
                // on the main thread.
                mainHandler.post { notifyConnected() }
            } catch (tr: Throwable) {
                tr.printStackTrace()
                try {
                    Bundle().apply {
                        putString("name_s", "FbalImpl")
                        putString("action_s", " onServiceConnected")
                        putString("container_s", Log.getStackTraceString(tr))
                    }.let {
                        ReportLogger.report(67244405, it)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }

        // Android calls this when the bound service's process is lost, not after unbindService, so
        // shutDown itself never produces a DisConnectedStatus.
        override fun onServiceDisconnected(name: ComponentName) {
            mainHandler.post { notifyDisconnected() }
        }

        private fun notifyDisconnected() {
            // Silently does nothing when no callback was registered or the soft reference has been
            // cleared.
            callbackRef?.get()?.invoke(DisConnectedStatus)
        }

        private fun notifyConnected() {
            callbackRef?.get()?.invoke(ConnectedStatus)
        }
    }


    /**
     * Replaces any earlier callback, so exactly one listener receives Status events at a time.
     */
    override fun callBack(callback: (Status) -> Unit) {
        callbackRef = SoftReference(callback)
    }

    /**
     * Returns true once every engine file is in place and false when a step fails. It throws when
     * checkParamIsEmpty reports empty parameters. An IOException from opening the abt4.t asset or
     * creating its output file also escapes uncaught.
     */
    @Throws(IOException::class)
    override fun init(context: Context, config: FbalConfig): Boolean {
        // Each report is wrapped so that a logging failure never stops init. The same pattern
        // surrounds every ReportLogger call in this object.
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "init start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // When the check returns true, control goes to the else branch, which throws before any
        // field is touched.
        if (!config.checkParamIsEmpty()) {
            appContext = context
            this.config = config
            val application = appContext.applicationContext as Application
            // Set here, before PatchUtils.copyStream is used further down in this method.
            PatchUtils.application = application
            // The client id is resolved in layers. First the in-memory value is tried, then the
            // stored value, then a locked generate-or-adopt step that other processes of the app
            // also go through.
            val provider = ClientIdHolder.provider()
            if (TextUtils.isEmpty(provider.clientId)) {
                provider.clientId = provider.readClientId()
                if (TextUtils.isEmpty(provider.clientId)) {
                    // Checked again under the provider's monitor so two threads of this process do
                    // not both generate and save an id. The file lock below does the same job
                    // across processes.
                    synchronized(provider) {
                        if (TextUtils.isEmpty(provider.clientId)) {
                            var clientId = ""
                            if (TextUtils.isEmpty("")) {
                                clientId = provider.generateClientId()
                            }
                            //多进程下用文件锁同步ClientId的读取和保存
                            var lock: FileLock? = null
                            var file: RandomAccessFile? = null
                            // Opening the file in rws mode and calling lock() blocks until no
                            // other process holds the lock. Under the lock the stored id is read
                            // again. If another process saved one in the meantime, that id wins
                            // and the freshly generated one is discarded; otherwise the generated
                            // id is saved.
                            try {
                                file = RandomAccessFile(
                                    File(provider.storageDir.absolutePath + "1.al"),
                                    "rws"
                                )
                                lock = file.channel.lock()
                                val storedId = provider.readClientId()
                                if (!TextUtils.isEmpty(storedId)) {
                                    clientId = storedId
                                } else {
                                    provider.saveClientId(clientId)
                                }
                            } catch (e: Exception) {
                                // If creating the file or taking the lock throws, the same
                                // read-or-save runs without any cross-process exclusion.
                                val storedId = provider.readClientId()
                                if (!TextUtils.isEmpty(storedId)) {
                                    clientId = storedId
                                } else {
                                    provider.saveClientId(clientId)
                                }
                            } finally {
                                // Failures while releasing or closing are ignored, and the chosen
                                // id is assigned either way.
                                try {
                                    lock?.release()
                                } catch (e: Exception) {
                                }
                                try {
                                    file?.close()
                                } catch (e: Exception) {
                                }
                            }
                            // Whichever id survived becomes the in-memory value, so later inits in
                            // this process skip the whole block above.
                            provider.clientId = clientId
                        }
                    }
                }
            }
            // The config later sent to the service always carries the provider's id. If no id
            // could be obtained, a fixed literal is used instead.
            config.clientId = provider.clientId
            if (config.clientId.isNullOrEmpty()) {
                config.clientId = "1234567890qwertyuiopqq"
            }
            try {
                Bundle().apply {
                    putString("name_s", "LoadClass")
                    putString("action_s", "loadDexClass start")
                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // The steps below work with these locations. abt4.t is the archive copied out of
            // assets, and dstPath is the directory it is extracted into. cd.vdb is the processed
            // database file, dstSoPath is the private libs directory for the native libraries, and
            // the init preference marks a finished run.
            val abt4Path =
                appContext.filesDir.absolutePath + File.separator + "abt4.t"
            val abt4File = File(abt4Path)
            val dstPath =
                appContext.filesDir.absolutePath + File.separator + FbalMethodNames.ZIP_NAME
            val cdDstPath = appContext.filesDir.absolutePath + File.separator + "cd.vdb"
            // getDir creates the directory if needed and returns it; Android prefixes its on-disk
            // name with app_.
            val dstSoPath = appContext.getDir("libs", Context.MODE_PRIVATE).absolutePath
            // Written true only at the very end of a successful run, so any earlier failure makes
            // the next init repeat the asset step.
            val initialized = appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getBoolean("init", false)
            // Each step returns false from this labelled block when it fails. A step whose target
            // already exists is skipped, so a repeated init only rebuilds missing pieces. For
            // example, with abt4.t present, init true, and the extraction directory, armeabi-v7a
            // library and cd.vdb all in place, nothing is copied or rewritten.
            val result = run loadDex@{
                // The asset is copied again whenever the local archive is missing or the last run
                // did not finish. If an extraction directory already exists, dstPath, cd.vdb and
                // the library under both armeabi-v7a and arm64-v8a must each pass
                // FileChecks.isIntact first. Otherwise init fails without touching anything.
                if (!abt4File.exists() || !initialized) {
                    if (File(dstPath).exists() && (!FileChecks.isIntact(
                            dstPath
                        ) ||
                                !FileChecks.isIntact(cdDstPath) || !FileChecks.isIntact(
                            "${dstSoPath}${File.separator}armeabi-v7a${File.separator}${FbalMethodNames.SO_NAME}"
                        ) || !FileChecks.isIntact(
                            "${dstSoPath}${File.separator}arm64-v8a${File.separator}${FbalMethodNames.SO_NAME}"
                        ))
                    ) {
                        return@loadDex false
                    }
                    // assets.open sits outside any try, so a missing asset throws out of init
                    // instead of returning false.
                    val inputStream =
                        appContext.assets.open("abt4.t")
                    try {
                        Bundle().apply {
                            putString("name_s", "LoadClass")
                            putString(
                                "action_s",
                                "copy srcFile = abt4.t to dstFile = ${abt4File.absolutePath}"
                            )
                        }.let { bundle ->
                            ReportLogger.report(67244405, bundle)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    // The boolean from copyStream decides this step. False ends init with false,
                    // reported under the unzip failed label.
                    val copyResult: Boolean = PatchUtils.copyStream(
                        inputStream,
                        FileOutputStream(abt4File))
                    if (!copyResult) {
                        try {
                            Bundle().apply {
                                putString("name_s", "LoadClass")
                                putString("action_s", "unzip failed")
                            }.let { bundle ->
                                ReportLogger.report(67244405, bundle)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        return@loadDex false
                    }

                }
                try {
                    Bundle().apply {
                        putString(
                            "name_s",
                            "LoadClass"
                        )
                        putString(
                            "action_s",
                            "loadDexClass check zip file  $dstPath "
                        )
                    }.let { bundle ->
                        ReportLogger.report(
                            67244405,
                            bundle
                        )
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                // For a missing path length() is 0, so in practice this step runs only when
                // dstPath does not exist. An extraction directory from an earlier run, complete or
                // not, is reused as it is.
                val dstFile = File(dstPath)
                if (!dstFile.exists() && dstFile.length() == 0L) {
                    val zipArchive = ZipArchive(abt4File)
                    val unzipPath = dstFile.absolutePath
                    val unzipped = if (!dstFile.isFile) {
                        if (dstFile.exists()) {
                            dstFile.delete()
                        }
                        try {
                            // The archive is opened with FbalMethodNames.ZIP_PASSWORD and
                            // extracted into dstPath as a directory. Any Throwable is reported
                            // with its stack trace and becomes false.
                            zipArchive.password = FbalMethodNames.ZIP_PASSWORD.toCharArray()
                            zipArchive.extractAll(unzipPath)
                            true
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            try {
                                Bundle().apply {
                                    putString("name_s", "ext")
                                    putString("action_s", "unzip failed path = $unzipPath")
                                    putString("container_s", Log.getStackTraceString(e))
                                }.let { bundle ->
                                    ReportLogger.report(67244405, bundle)
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                            false
                        }
                    } else {
                        false
                    }
                    // A failed extraction ends init with false after one more report.
                    if (!unzipped) {
                        try {
                            Bundle().apply {
                                putString("name_s", "LoadClass")
                                putString("action_s", "unzip failed")
                            }.let { bundle ->
                                ReportLogger.report(67244405, bundle)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        return@loadDex false
                    }
                }
                try {
                    Bundle().apply {
                        putString(
                            "name_s",
                            "LoadClass"
                        )
                        putString(
                            "action_s",
                            "loadDexClass check so file "
                        )
                    }.let { bundle ->
                        ReportLogger.report(
                            67244405,
                            bundle
                        )
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                //把解压后的so目录复制到libs路径
                val dstSoFile = File(
                    dstSoPath,
                    "armeabi-v7a${File.separator}${FbalMethodNames.SO_NAME}"
                )
                // Only the armeabi-v7a library is probed. When it is absent, every entry under the
                // extracted so directory is copied into the libs directory. The integrity check
                // above expects that to yield both an armeabi-v7a and an arm64-v8a copy of
                // SO_NAME.
                if (!dstSoFile.exists() && dstSoFile.length() == 0L) {
                    var copyError: Throwable? = null
                    try {
                        // listFiles returns null when the so directory is missing, and calling
                        // forEach on that null throws. copyRecursively also throws when a target
                        // file exists, because its default overwrite is false. Both end up in
                        // copyError.
                        val files =
                            File("${dstPath}${File.separator}so").listFiles()
                        files.forEach {
                            it.copyRecursively(File("${dstSoPath}${File.separator}${it.name}"))
                        }
                    } catch (e: Throwable) {
                        copyError = e
                    }
                    // copied becomes false only when copyError is set. Both reports are then sent
                    // and init ends with false.
                    var copied = true
                    copyError?.let {
                        try {
                            Bundle().apply {
                                putString("name_s", "LoadClass")
                                putString(
                                    "action_s",
                                    "loadDexClass copy so file failed ,exception = ${it.message} "
                                )
                            }.let { bundle ->
                                ReportLogger.report(67244405, bundle)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }

                        it.printStackTrace()
                        copied = false
                    }
                    if (!copied) {
                        try {
                            Bundle().apply {
                                putString("name_s", "LoadClass")
                                putString("action_s", "loadDexClass copy so file failed")
                            }.let { bundle ->
                                ReportLogger.report(67244405, bundle)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        return@loadDex false
                    }
                }
                try {
                    Bundle().apply {
                        putString(
                            "name_s",
                            "LoadClass"
                        )
                        putString(
                            "action_s",
                            "loadDexClass check cd.vdb "
                        )
                    }.let { bundle ->
                        ReportLogger.report(
                            67244405,
                            bundle
                        )
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                val dstVdbFile =
                    File(cdDstPath)
                // Runs only when cd.vdb is missing from filesDir. If the extracted copy is missing
                // too, the step is skipped silently and init can still succeed.
                if (!dstVdbFile.exists() && dstVdbFile.length() == 0L) {
                    try {
                        val extractedVdbFile =
                            File("${dstPath}${File.separator}cd.vdb")
                        if (extractedVdbFile.exists()) {
                            val vdbInput: InputStream =
                                FileInputStream(extractedVdbFile)
                            val dataInputStream = DataInputStream(vdbInput)
                            // The first byte is a version flag and is never copied. When it is 3,
                            // the following 8-byte long is read away too, so output starts at byte
                            // 9 of the source. For any other flag it starts at byte 1.
                            // DataInputStream keeps no buffer, so copying from vdbInput picks up right
                            // after these reads.
                            val verFlag = dataInputStream.readByte().toInt()
                            if (verFlag == 3) {
                                //标记为3时跳过其后的long头部
                                dataInputStream.readLong()
                            }
                            // Writes the rest of the source, after the header bytes read above,
                            // into filesDir/cd.vdb. A false result ends init with false.
                            val vdbCopied = PatchUtils.copyStream(
                                vdbInput,
                                FileOutputStream(dstVdbFile))
                            if (!vdbCopied) {
                                try {
                                    Bundle().apply {
                                        putString("name_s", "LoadClass")
                                        putString(
                                            "action_s",
                                            "loadDexClass check cd.vdb failed"
                                        )
                                    }.let { bundle ->
                                        ReportLogger.report(67244405, bundle)
                                    }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                                return@loadDex false
                            }
                        }
                    } catch (e: Throwable) {
                        // An exception here, unlike a false copy result, is only reported. init
                        // carries on and can still return true without a complete cd.vdb.
                        try {
                            Bundle().apply {
                                putString("name_s", "LoadClass")
                                putString(
                                    "action_s",
                                    "loadDexClass check cd.vdb failed"
                                )
                                putString("container_s", Log.getStackTraceString(e))

                            }.let { bundle ->
                                ReportLogger.report(67244405, bundle)
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }

                try {
                    Bundle().apply {
                        putString(
                            "name_s",
                            "LoadClass"
                        )
                        putString(
                            "action_s",
                            "loadDexClass LoadDex.loadClass "
                        )
                    }.let { bundle ->
                        ReportLogger.report(
                            67244405,
                            bundle
                        )
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                // commit writes synchronously, so the flag is stored before init returns true.
                appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                    .edit().putBoolean("init", true).commit()
                true
            }
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "init result = $result")
                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return result
        } else {
            throw Exception("FbalConfig的参数不能为空")
        }
    }

    /**
     * Returns null both when no service is bound and when the remote call throws.
     */
    override fun getVirusDatabaseInfo(): VdbInfo? = try {
        service?.getVirusDatabaseInfo()
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }


    /**
     * Binding is asynchronous: this method only requests it, and the outcome arrives later through
     * serviceConnection. The boolean that bindService returns is dropped. Only an exception is
     * reported, and the method then returns before the end report.
     */
    override fun connect() {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "connect start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            appContext.bindService(
                Intent(
                    appContext,
                    ProxyService::class.java
                ), serviceConnection, Context.BIND_AUTO_CREATE
            )
        } catch (tr: Throwable) {
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "connect")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return
        }
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "connect end")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    /**
     * Returns the service's answer for the task id, or false when no service is bound or the
     * remote call throws.
     */
    override fun cancelScan(taskId: Long): Boolean {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "cancelScan start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        var cancelled = false
        try {
            cancelled = service?.cancelScan(taskId) ?: false
        } catch (tr: Throwable) {
            tr.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "cancelScan")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "cancelScan end")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return cancelled
    }

    /**
     * Forwards to the service when one is bound. Any failure is reported and not rethrown.
     */
    override fun cancelAll() {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "cancelAll start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            service?.cancelAll()
        } catch (tr: Throwable) {
            tr.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "cancelAll")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "cancelAll end")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Asks the engine to shut down, then unbinds. Each step has its own try, so an error in the
     * first still lets the unbind run.
     */
    override fun shutDown() {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "shutDown start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            service?.shutdown()
        } catch (tr: Throwable) {
            tr.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "shutDown")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // such as a second shutDown or one before connect. That is caught and reported here.
            appContext.unbindService(serviceConnection)
        } catch (tr: Throwable) {
            tr.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "shutDown")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "shutDown end")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns -1 for a null package name, when the process check fails, or when the call throws.
     * Otherwise it returns the service's task id, or null when no service is bound.
     */
    override fun scanApp(packageName: String?): Long? = run {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "scanApp packageName = ${packageName ?: "null"}")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        (if (packageName == null) {
            // return@run leaves the run block before .also runs, so these early exits never send
            // the "end" report. Only a normal result or the catch branch reaches it.
            return@run -1L
        } else {
            try {
                // When the process is absent, DisConnectedStatus is invoked directly on the
                // calling thread, not posted to mainHandler the way listener events are.
                if (isFbalProcessRunning(appContext)) {
                    // Events for this scan come back through AppScanListener, which reports every
                    // progress update as 100.
                    service?.scanApp(packageName, AppScanListener())
                } else {
                    try {
                        Bundle().apply {
                            putString("name_s", "FbalImpl")
                            putString("action_s", "isProcessFbal false")
                        }.let { bundle ->
                            ReportLogger.report(67244405, bundle)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    callbackRef?.get()?.invoke(DisConnectedStatus)
                    return@run -1L
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
                try {
                    Bundle().apply {
                        putString("name_s", "FbalImpl")
                        putString("action_s", "scanApp")
                        putString("container_s", Log.getStackTraceString(tr))

                    }.let { bundle ->
                        ReportLogger.report(67244405, bundle)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                -1L
            }
        }).also {
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "scanApp packageName = $packageName end")
                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Uses the same gate and reporting as scanApp, with no argument check. A thrown exception
     * yields 0 here, and the not-running path yields -1.
     */
    override fun scanApps(): Long? = run {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "scanApps start")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        (try {
            if (isFbalProcessRunning(appContext)) {
                // Progress and finish arrive through AllAppsScanListener, tagged ScanApps just
                // like single-app scans.
                service?.scanApps(AllAppsScanListener())
            } else {
                try {
                    Bundle().apply {
                        putString("name_s", "FbalImpl")
                        putString("action_s", "isProcessFbal false")
                    }.let { bundle ->
                        ReportLogger.report(67244405, bundle)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                callbackRef?.get()?.invoke(DisConnectedStatus)
                // return@run bypasses the also block here as well, so this path sends no end
                // report.
                return@run -1L
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", " scanApps")
                    putString("container_s", Log.getStackTraceString(ex))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            0L
        }).also {
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", " scanApps end")
                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Returns -1 for a null or empty path, a failed process check, or a thrown exception.
     * Otherwise it returns the service's task id, or null without a service. Events arrive tagged
     * ScanSD through SdScanListener.
     */
    override fun scanFile(path: String?): Long? = run {
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "scanFile path = ${path ?: "null"}")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        (if (path.isNullOrEmpty()) {
            // Like scanApp's null check, this exit skips the end report.
            return@run -1L
        } else {
            try {
                if (isFbalProcessRunning(appContext)) {
                    service?.scanFile(path, SdScanListener())
                } else {
                    try {
                        Bundle().apply {
                            putString("name_s", "FbalImpl")
                            putString("action_s", "isProcessFbal false")
                        }.let { bundle ->
                            ReportLogger.report(67244405, bundle)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    callbackRef?.get()?.invoke(DisConnectedStatus)
                    return@run -1L
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
                try {
                    Bundle().apply {
                        putString("name_s", "FbalImpl")
                        putString("action_s", "scanApp")
                        putString("container_s", Log.getStackTraceString(tr))

                    }.let { bundle ->
                        ReportLogger.report(67244405, bundle)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                -1L
            }
        }).also {
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "scanFile path = $path end")
                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Must be called off the main thread; a call from the main thread throws at once, before any
     * report. A null or empty list, a failed process check and any failure all return -1. Unlike
     * the other scans, this method sends no end report.
     */
    override fun doCloudScan(result: List<ScanInfo>?, source: SourceType): Long? {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            throw Exception("this function must run in child thread")
        }
        try {
            Bundle().apply {
                putString("name_s", "FbalImpl")
                putString("action_s", "doCloudScan result size = ${result?.size ?: "0"}")
            }.let { bundle ->
                ReportLogger.report(67244405, bundle)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (result.isNullOrEmpty()) {
            return -1L
        }
        return try {
            if (isFbalProcessRunning(appContext)) {
                // source is sent as its ordinal, so reordering SourceType's constants changes the
                // number the service receives.
                service?.scanCloud(result, source.ordinal, CloudScanListener())
            } else {
                try {
                    Bundle().apply {
                        putString("name_s", "FbalImpl")
                        putString("action_s", "isProcessFbal false")
                    }.let { bundle ->
                        ReportLogger.report(67244405, bundle)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                // Here the disconnected status is delivered on the caller's worker thread.
                callbackRef?.get()?.invoke(DisConnectedStatus)
                -1L
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
            try {
                Bundle().apply {
                    putString("name_s", "FbalImpl")
                    putString("action_s", "doCloudScan")
                    putString("container_s", Log.getStackTraceString(tr))

                }.let { bundle ->
                    ReportLogger.report(67244405, bundle)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            -1L
        }
    }

    /**
     * Binder stub for path scans. The service invokes it on a binder thread, and each method only
     * posts to mainHandler, so the app callback runs on the main thread in arrival order without
     * blocking the binder call.
     */
    class SdScanListener : ScanCallback.Stub() {
        /**
         * Always answers true to the engine, whatever the app does with the progress.
         */
        override fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean {
            mainHandler.post { postProgress(taskId, path, percent) }
            return true
        }

        override fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
            mainHandler.post { postFinish(code, taskId, list) }
        }

        companion object {
            /**
             * Passes the engine's percent through unchanged, tagged ScanSD. It is dropped when
             * callbackRef is empty or cleared.
             */
            private fun postProgress(taskId: Long, path: String?, percent: Int) {
                callbackRef?.get()
                    ?.invoke(ScanProgressStatus(ScanSD, taskId, path, percent))
            }

            private fun postFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
                // The result code and list, which may be null, are passed on as they came from the
                // engine.
                callbackRef?.get()?.invoke(ScanFinishStatus(ScanSD, code, taskId, list))
            }
        }
    }

    /**
     * Stub for single-app scans; its events are tagged ScanApps.
     */
    class AppScanListener : ScanCallback.Stub() {
        override fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
            mainHandler.post { postFinish(code, taskId, list) }
        }

        companion object {

            /**
             * The engine's percent is not forwarded. Every update reaches the app as 100, so the
             * app cannot read a fraction done from it.
             */
            private fun postProgress(taskId: Long, path: String?) {
                callbackRef?.get()
                    ?.invoke(ScanProgressStatus(ScanApps, taskId, path, 100))
            }

            /**
             * Finish events keep the engine's code, task id and possibly null list, tagged
             * ScanApps.
             */
            private fun postFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
                callbackRef?.get()?.invoke(ScanFinishStatus(ScanApps, code, taskId, list))
            }
        }

        /**
         * Always returns true and drops percent before posting.
         */
        override fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean {
            mainHandler.post { postProgress(taskId, path) }
            return true
        }
    }

    /**
     * Stub for scans of all apps. Unlike AppScanListener it forwards the real percent. Both tag
     * events ScanApps, so only taskId tells the two kinds of scan apart.
     */
    class AllAppsScanListener : ScanCallback.Stub() {
        override fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
            mainHandler.post { postFinish(code, taskId, list) }
        }


        companion object {
            private fun postProgress(taskId: Long, path: String?, percent: Int) {
                callbackRef?.get()
                    ?.invoke(ScanProgressStatus(ScanApps, taskId, path, percent))
            }

            private fun postFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
                callbackRef?.get()?.invoke(ScanFinishStatus(ScanApps, code, taskId, list))
            }
        }

        override fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean {
            mainHandler.post { postProgress(taskId, path, percent) }
            return true
        }
    }

    /**
     * Stub for cloud scans. It tags events ScanCloud and, like AppScanListener, reports progress
     * as 100.
     */
    class CloudScanListener : ScanCallback.Stub() {
        override fun onScanFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
            mainHandler.post { postFinish(code, taskId, list) }
        }

        companion object {
            private fun postProgress(taskId: Long, path: String?) {
                callbackRef?.get()
                    ?.invoke(ScanProgressStatus(ScanCloud, taskId, path, 100))
            }

            private fun postFinish(code: Int, taskId: Long, list: List<ScanInfo>?) {
                callbackRef?.get()?.invoke(ScanFinishStatus(ScanCloud, code, taskId, list))
            }
        }

        /**
         * Returns true to the engine and forwards only the task id and path; percent is discarded.
         */
        override fun onScanProgress(taskId: Long, path: String?, percent: Int): Boolean {
            mainHandler.post { postProgress(taskId, path) }
            return true
        }
    }

}
