package lib.app.core.home

// What the home screen shows next: the junk size a scan found, or the native ad
class HomeState(val type: Type, val junkSize: Long?) {
    enum class Type { JUNK_SIZE, NATIVE_AD }
}
