// Stand-in: a plain antivirus engine. It hashes each file or APK it is asked to scan (MD5) and reports
// those whose hash the virus database lists (filesDir/cd.vdb, one "MD5 name" a line), on a worker
// thread per task, with progress and a finish callback. The cloud scan checks against the same list.
package aveengine.service

import android.content.Context
import android.os.Binder
import android.os.IBinder
import aveengine.engine.AveScanCallback
import aveengine.engine.AveScanInfo
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

class AveEngine(private val context: Context) : Binder() {
    companion object {
        const val CODE_DONE = 0
        const val CODE_CANCELLED = 1

        @JvmStatic
        fun asInterface(binder: IBinder): AveEngine = binder as AveEngine
    }

    // MD5 -> virus name; null until init and after shutDown
    @Volatile
    private var signatures: Map<String, String>? = null
    private val lastTaskId = AtomicLong()
    private val running = ConcurrentHashMap<Long, AtomicBoolean>()

    fun init(cloudApi: String?, appName: String?, appVersion: String?, osVersion: String?): Boolean {
        signatures = File(context.filesDir, "cd.vdb").readLines().filter { it.isNotBlank() }
            .associate { it.substringBefore(' ') to it.substringAfter(' ', "") }
        return true
    }

    fun scanFile(path: String, callback: AveScanCallback): Long =
        start(callback) { File(path).walk().filter { it.isFile }.map { AveScanInfo(path = it.path) }.toList() }

    fun scanApp(packageName: String, callback: AveScanCallback): Long {
        val apk = context.packageManager.getApplicationInfo(packageName, 0).sourceDir
        return start(callback) { listOf(AveScanInfo(apk, packageName)) }
    }

    fun scanApps(callback: AveScanCallback): Long = start(callback) {
        context.packageManager.getInstalledPackages(0)
            .mapNotNull { info -> info.applicationInfo?.let { AveScanInfo(it.sourceDir, info.packageName) } }
    }

    fun doCloudScan(infos: List<AveScanInfo>, appUse: Int, callback: AveScanCallback): Long = start(callback) { infos }

    fun cancelScan(taskId: Long): Boolean = running.remove(taskId)?.also { it.set(true) } != null

    fun cancelAll() = running.keys.forEach { cancelScan(it) }

    fun shutDown() {
        cancelAll()
        signatures = null
    }

    private fun start(callback: AveScanCallback, targets: () -> List<AveScanInfo>): Long {
        val database = signatures ?: return -1L
        val taskId = lastTaskId.incrementAndGet()
        val cancelled = AtomicBoolean()
        running[taskId] = cancelled
        thread(name = "ave-scan-$taskId") {
            val items = targets()
            val found = ArrayList<AveScanInfo>()
            for ((index, item) in items.withIndex()) {
                if (cancelled.get()) break
                val md5 = item.md5 ?: md5(item.path)
                val virusName = md5?.let { database[it] }
                if (virusName != null) found += item.copy(md5 = md5, virusName = virusName)
                if (!callback.onScanProgress(taskId, item.path, (index + 1) * 100 / items.size)) cancelled.set(true)
            }
            running.remove(taskId)
            callback.onScanFinish(if (cancelled.get()) CODE_CANCELLED else CODE_DONE, taskId, found)
        }
        return taskId
    }

    private fun md5(path: String?): String? {
        val file = File(path ?: return null)
        if (!file.isFile) return null
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
