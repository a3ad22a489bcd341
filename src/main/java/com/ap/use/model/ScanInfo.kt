/*
 * Mutable scan record of a path, package name, md5 and virus name, all optional.
 */
package com.ap.use.model

data class ScanInfo(
    var path: String? = null,
    var packageName: String? = null,
    var md5: String? = null,
    var virusName: String? = null
)
