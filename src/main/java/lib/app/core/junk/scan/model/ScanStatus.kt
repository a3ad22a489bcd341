package lib.app.core.junk.scan.model

// Where home's junk scan stands
enum class ScanStatus {
    IDLE,
    SCANNING,
    FINISHED
}
