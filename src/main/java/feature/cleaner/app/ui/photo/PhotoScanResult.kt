/*
 * Holds the four disjoint photo lists that PhotoScanLoader fills, one list per category.
 */
package feature.cleaner.app.ui.photo

import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

class PhotoScanResult {
    val cacheItems = ArrayList<PhotoItem>()
    val recentItems = ArrayList<PhotoItem>()
    val screenshotItems = ArrayList<PhotoItem>()
    val photoItems = ArrayList<PhotoItem>()
}
