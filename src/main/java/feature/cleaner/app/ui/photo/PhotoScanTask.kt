/*
 * Sorts photo items newest first and groups them by their date in the device's short date format,
 * then passes the map to the callback during construction. Because groupBy keeps first-seen order,
 * the groups also run newest first.
 */
package feature.cleaner.app.ui.photo

import android.content.Context
import android.text.format.DateFormat

import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

import java.util.Date

class PhotoScanTask(items: List<PhotoItem>, context: Context, callback: GroupAdapterHelper) {
    init {
        val dateFormat = DateFormat.getDateFormat(context)
        callback.onGrouped(items.sortedByDescending { it.time }.groupBy { dateFormat.format(Date(it.time)) })
    }
}
