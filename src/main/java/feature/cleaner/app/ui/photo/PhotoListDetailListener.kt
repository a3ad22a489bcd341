package feature.cleaner.app.ui.photo

import android.app.Activity
import android.text.format.Formatter

import com.quaravik.android.R
import com.quaravik.android.result.ResultActivity

class PhotoListDetailListener(private val activity: Activity) {
    fun onDeleted(count: Int, size: Long) {
        ResultActivity.start(activity, 70, activity.getString(R.string.photo_clean_result, count, Formatter.formatFileSize(activity, size)))
    }
}
