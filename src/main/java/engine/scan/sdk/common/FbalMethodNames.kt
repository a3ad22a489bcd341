package engine.scan.sdk.common

object FbalMethodNames {
    const val ZIP_NAME = "abt4"
    const val ZIP_PASSWORD = "fbal-abt4"
    const val SO_NAME = "libave.so"
    const val LIB_DIR = ZIP_NAME
    const val LIB_FILE = "classes.dex"
    const val STUB_CLASS = "aveengine.service.AveEngine"
    const val SCAN_APPS = "scanApps"
    const val SCAN_APP = "scanApp"
    const val SCAN_FILE = "scanFile"
    const val CANCEL_SCAN = "cancelScan"
    const val SHUT_DOWN = "shutDown"
    const val DO_CLOUD_SCAN = "doCloudScan"
}
