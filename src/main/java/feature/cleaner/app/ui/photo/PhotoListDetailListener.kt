package feature.cleaner.app.ui.photo

import android.app.Activity
import android.content.Intent
import android.text.format.Formatter

import com.quaravik.android.R
import com.quaravik.android.result.ResultActivity

import core.app.common.Strings

// Told when a deletion ends: opens the result page (type 70) with the count and size deleted
class PhotoListDetailListener(private val activity: Activity) {
    fun onDeleted(count: Int, size: Long) {
        val intent = Intent(activity, ResultActivity::class.java)
        intent.putExtra(Strings.decode(""), 70)
        intent.putExtra(Strings.decode(""), activity.getString(R.string.photo_clean_result, count, Formatter.formatFileSize(activity, size)))
        activity.startActivity(intent)
    }
}
