package com.ap.use

// What the scan service is configured with; init fills clientId
class FbalConfig(
    var clientId: String? = null,
    var token: String? = null,
    var reportUrl: String? = null,
    var cloudUrl: String? = null
) {
    fun checkParamIsEmpty(): Boolean = token.isNullOrEmpty() || reportUrl.isNullOrEmpty() || cloudUrl.isNullOrEmpty()
}
