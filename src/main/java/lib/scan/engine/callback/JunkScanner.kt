/*
 * Finds junk files under external storage on a background thread and publishes the result on the
 * main thread. The posted block replaces junkFiles and gives every ScanRegistry listener the total
 * size in bytes. junkFiles is written only there, so main-thread readers never see a half-built
 * list.
 */
package lib.scan.engine.callback

import android.app.Application
import android.os.Environment
import android.os.Handler
import android.os.SystemClock

import java.io.File

import kotlin.concurrent.thread

import scanner.core.ScanEngine

object JunkScanner {
    // what the last scan found, until it is cleaned
    var junkFiles: List<File> = emptyList()

    // tells the registry's listeners the total size on the main thread, not sooner than minMillis after the start
    fun start(application: Application, minMillis: Long) {
        val startTime = SystemClock.uptimeMillis()
        thread {
            val root = Environment.getExternalStorageDirectory()
            val files = root.walkTopDown().filter { it.isFile && isJunk(it.relativeTo(root).invariantSeparatorsPath.split('/')) }.toList()
            val junkSize = files.sumOf { it.length() }
            // Delivery is timed on the uptime clock: a 1 s scan with minMillis 3000 is delivered 2
            // s after it ends, while a scan longer than minMillis is delivered at once.
            Handler(application.mainLooper).postAtTime({
                junkFiles = files
                ScanEngine.instance().registry.listeners.forEach { it.onScanFinished(junkSize) }
            }, startTime + minMillis)
        }
    }

    /**
     * Decides by path parts relative to the root. Android/data/x/cache/f has 5 parts and matches,
     * while a file named Android/data/x/cache has only 4 and does not.
     */
    private fun isJunk(path: List<String>): Boolean =
        path.last().endsWith(".log") || path.last().endsWith(".tmp") || ".thumbnails" in path ||
            path.size > 4 && path[0] == "Android" && path[1] == "data" && path[3] == "cache"
}
