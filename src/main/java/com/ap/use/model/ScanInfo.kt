package com.ap.use.model

// A scanned file or app; virusName is set when the virus database lists its MD5
data class ScanInfo(
    var path: String? = null,
    var packageName: String? = null,
    var md5: String? = null,
    var virusName: String? = null
)
