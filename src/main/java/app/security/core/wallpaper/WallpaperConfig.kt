package app.security.core.wallpaper

object WallpaperConfig {
    var iconTop = 0

    val frameRanges = mapOf(0 to (0 to 60), 1 to (60 to 120), 2 to (120 to 180))

    // the level of the boost, by the count of running processes
    fun levelFor(count: Int) = when {
        count < 5 -> 0
        count < 10 -> 1
        else -> 2
    }
}
