/*
 * Tracks the home junk scan's progress; MainViewModel starts at IDLE and sets FINISHED when the
 * scan reports.
 */
package lib.app.core.junk.scan.model

enum class ScanStatus {
    IDLE,
    SCANNING,
    FINISHED
}
