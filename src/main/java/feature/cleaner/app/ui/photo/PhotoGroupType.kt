package feature.cleaner.app.ui.photo

import com.quaravik.android.R

enum class PhotoGroupType(val title: Int) {
    CACHE(R.string.photo_group_cache),
    RECENT(R.string.photo_group_recent),
    SCREENSHOT(R.string.photo_group_screenshot),
    PHOTO(R.string.photo_group_photo)
}
