package app.ad.core.popup.key

// The ad unit of a placement key is the app's source id with the key; an empty (hidden) key has none
object KeyUtils {
    fun buildKey(sourceId: String, key: String): String = if (key.isEmpty()) "" else sourceId + key

    fun isSupported(key: String): Boolean = key.isNotEmpty()
}
