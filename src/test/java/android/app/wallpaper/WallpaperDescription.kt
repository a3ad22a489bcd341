package android.app.wallpaper

// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35 lacks:
// without it WallpaperManager can't load in a test
class WallpaperDescription
