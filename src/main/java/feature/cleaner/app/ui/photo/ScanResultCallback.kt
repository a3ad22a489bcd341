/*
 * Receives the finished photo classification from PhotoScanLoader.
 */
package feature.cleaner.app.ui.photo

interface ScanResultCallback {
    fun onScanResult(result: PhotoScanResult)
}
