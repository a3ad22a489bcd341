package app.base

object AppConstants {
    // the app's id towards the ad network
    const val SOURCE_ID = "com.quaravik.android"
}
