/*
 * Lists notification kinds with the id each is posted under; RESIDENT uses 1000.
 */
package lib.app.core.notify

enum class NotificationKind(val id: Int) {
    RESIDENT(1000)
}
