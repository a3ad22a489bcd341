/*
 * join concatenates three strings in order, and putParams stores a value and its label under two
 * separate bundle keys.
 */
package lib.core.builder.text

import android.os.Bundle

object RefFactory {
    fun join(first: String, second: String, third: String): String = first + second + third

    fun putParams(valueKey: String, bundle: Bundle, value: String, labelKey: String, label: String) {
        bundle.putString(valueKey, value)
        bundle.putString(labelKey, label)
    }
}
