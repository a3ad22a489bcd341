package lib.app.core.notify

// The notifications the app posts on its own, with their ids
enum class NotificationKind(val id: Int) {
    RESIDENT(1000)
}
