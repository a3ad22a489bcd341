package core.app.common

object Strings {
    fun decode(text: String): String = text
}
