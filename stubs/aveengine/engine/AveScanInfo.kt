// Stand-in: the antivirus engine's record of a scanned file or app (see aveengine.service.AveEngine)
package aveengine.engine

data class AveScanInfo(
    var path: String? = null,
    var packageName: String? = null,
    var md5: String? = null,
    var virusName: String? = null
)
