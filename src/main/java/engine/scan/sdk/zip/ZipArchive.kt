package engine.scan.sdk.zip

import net.lingala.zip4j.ZipFile
import java.io.File

class ZipArchive(private val file: File) {
    var password: CharArray? = null

    fun extractAll(dir: String) = ZipFile(file, password).use { it.extractAll(dir) }
}
