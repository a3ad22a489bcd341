/*
 * Describes one home update: either a junk size, or a native ad signal whose size is null.
 */
package lib.app.core.home

class HomeState(val type: Type, val junkSize: Long?) {
    enum class Type { JUNK_SIZE, NATIVE_AD }
}
