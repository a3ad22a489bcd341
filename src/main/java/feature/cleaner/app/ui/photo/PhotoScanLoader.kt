/*
 * Scans external storage for photos once, while the loader is being constructed, and puts each
 * photo into exactly one of the four lists of a PhotoScanResult. It then hands the result to the
 * callback on the thread that built the loader.
 */
package feature.cleaner.app.ui.photo

import android.content.Context
import android.os.Environment

import com.quaravik.android.clean.photoclean.PhotoScanner

import java.io.File
import java.util.concurrent.TimeUnit

class PhotoScanLoader(context: Context, callback: ScanResultCallback) {
    init {
        val root = Environment.getExternalStorageDirectory()
        val recentSince = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        val result = PhotoScanResult()
        for (item in PhotoScanner.scan(root)) {
            // This is the parent folder relative to the storage root, lowercased so that matching
            // ignores case; e.g. DCIM/Cache/a.jpg gives "dcim/cache".
            val folder = File(item.path).parentFile!!.toRelativeString(root).lowercase()
            // The first match wins: a path containing both "cache" and "screenshot" goes to
            // cacheItems, and a screenshot from yesterday goes to screenshotItems, not
            // recentItems.
            when {
                "cache" in folder -> result.cacheItems
                "screenshot" in folder -> result.screenshotItems
                item.time >= recentSince -> result.recentItems
                else -> result.photoItems
            }.add(item)
        }
        callback.onScanResult(result)
    }
}
