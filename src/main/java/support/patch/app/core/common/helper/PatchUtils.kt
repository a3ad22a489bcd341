/*
 * Provides reflection helpers for loading extra dex files. installPatches appends each existing
 * dex file to a class loader's pathList through addDexPath and counts the additions in
 * dexInstallCount. getField walks the class hierarchy to find a field and make it accessible, and
 * setFieldValue and copyScanInfo build on it. copyStream copies one stream into another.
 */
package support.patch.app.core.common.helper

import android.app.Application
import engine.scan.sdk.common.FbalMethodNames
import fbal.bridge.engine.reflect.Reflect
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field

object PatchUtils {
    lateinit var application: Application

    // How many dex files installPatches added to a loader
    var dexInstallCount = 0

    // Copies and closes both streams; false when it fails
    fun copyStream(input: InputStream, output: OutputStream): Boolean = try {
        input.use { output.use { out -> input.copyTo(out) } }
        true
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }

    /**
     * Replaces the part after LIB_FILE's last dot with .odex, e.g. "x.so" gives "x.odex"; a name
     * with no dot has .odex appended.
     */
    fun patchFileName(): String = FbalMethodNames.LIB_FILE.substringBeforeLast('.') + ".odex"

    // Adds each dex file that exists to the loader's dex path, as Android's DexPathList.addDexPath does
    fun installPatches(
        application: Application,
        loader: ClassLoader?,
        patchDir: File?,
        dexFiles: List<File>,
        odexPaths: List<String>,
        isProtected: Boolean
    ) {
        // dexFiles and odexPaths pair by index, so odexPaths needs an entry at every index where a
        // dex is installed. A missing file or a null loader is skipped without counting.
        dexFiles.forEachIndexed { index, dex ->
            if (dex.isFile && loader != null) {
                val pathList = getField(loader, "pathList").get(loader)
                Reflect.invoke(pathList, "addDexPath", dex.absolutePath, File(odexPaths[index]).parentFile)
                dexInstallCount++
            }
        }
    }

    // The field of that name, declared by the object's class or a superclass, made accessible
    fun getField(obj: Any, name: String): Field =
        generateSequence<Class<*>>(obj.javaClass) { it.superclass }
            .firstNotNullOf { type -> type.declaredFields.firstOrNull { it.name == name } }
            .apply { isAccessible = true }

    fun setFieldValue(obj: Any, name: String, value: Any?) = getField(obj, name).set(obj, value)

    // A copy of info as an object of targetClass, field by field under the same names
    fun copyScanInfo(info: Any, targetClass: Class<*>): Any {
        val copy = Reflect.newInstance(targetClass)
        // Copies only fields declared on info's own class; each must exist by name on targetClass
        // or one of its superclasses, otherwise getField throws.
        info.javaClass.declaredFields.forEach { setFieldValue(copy, it.name, getField(info, it.name).get(info)) }
        return copy
    }
}
