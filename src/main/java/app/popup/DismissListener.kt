/*
 * Callback run when a popup ad closes, held in a cache entry's listener map.
 */
package app.popup

interface DismissListener {
    fun onDismiss()
}
