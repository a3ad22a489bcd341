package fbal.bridge.engine.core

import android.app.Application
import com.ap.use.ScanType
import com.ap.use.model.ScanInfo
import com.ap.use.model.VdbInfo
import engine.scan.sdk.common.FbalMethodNames
import engine.scan.sdk.remote.ScanCallback
import support.patch.app.core.common.helper.PatchUtils
import java.io.DataInputStream
import java.io.File
import java.lang.reflect.Proxy

object FbalEngine {
    private const val CALLBACK_CLASS = "aveengine.engine.AveScanCallback"

    lateinit var application: Application

    var service: Any? = null

    fun loadClass(name: String): Class<*> = application.classLoader.loadClass(name)

    // An object of the engine's callback type that hands the engine's progress and finish to callback
    fun wrapCallback(type: ScanType, callback: ScanCallback?): Any {
        val callbackClass = loadClass(CALLBACK_CLASS)
        return Proxy.newProxyInstance(callbackClass.classLoader, arrayOf(callbackClass)) { _, method, args ->
            when (method.name) {
                "onScanProgress" -> callback?.onScanProgress(args[0] as Long, args[1] as String?, args[2] as Int) ?: true
                "onScanFinish" -> callback?.onScanFinish(args[0] as Int, args[1] as Long,
                    (args[2] as List<*>?)?.map { PatchUtils.copyScanInfo(it!!, ScanInfo::class.java) as ScanInfo })
                else -> null
            }
        }
    }

    // The version in the header of the extracted cd.vdb (a flag byte, 3: a long follows) and its signature count
    fun virusDatabaseInfo(): VdbInfo? {
        val file = File(application.filesDir, FbalMethodNames.ZIP_NAME + File.separator + "cd.vdb")
        if (!file.isFile) return null
        DataInputStream(file.inputStream()).use { input ->
            val version = if (input.readByte().toInt() == 3) input.readLong() else 0L
            return VdbInfo(version, input.bufferedReader().readLines().count { it.isNotBlank() })
        }
    }
}
