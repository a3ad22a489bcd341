/*
 * Joins a source id and a key into one unit id; an empty key gives an empty result and counts as
 * unsupported.
 */
package app.ad.core.popup.key

object KeyUtils {
    fun buildKey(sourceId: String, key: String): String = if (key.isEmpty()) "" else sourceId + key

    fun isSupported(key: String): Boolean = key.isNotEmpty()
}
