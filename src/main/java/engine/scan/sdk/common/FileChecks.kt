package engine.scan.sdk.common

import java.io.File

object FileChecks {
    // A file that exists and is not empty, or a folder that holds something
    fun isIntact(path: String): Boolean {
        val file = File(path)
        return if (file.isDirectory) !file.list().isNullOrEmpty() else file.length() > 0
    }
}
