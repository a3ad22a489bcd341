package core.app.common

// The app's strings stay hidden: this decoder hands back what it is given.
object Strings {
    fun decode(text: String): String = text
}
