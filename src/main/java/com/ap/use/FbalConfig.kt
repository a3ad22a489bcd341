/*
 * Holds a client id, a token and two URLs; checkParamIsEmpty is true if the token or either URL is
 * null or empty, while clientId is not checked.
 */
package com.ap.use

class FbalConfig(
    var clientId: String? = null,
    var token: String? = null,
    var reportUrl: String? = null,
    var cloudUrl: String? = null
) {
    fun checkParamIsEmpty(): Boolean = token.isNullOrEmpty() || reportUrl.isNullOrEmpty() || cloudUrl.isNullOrEmpty()
}
