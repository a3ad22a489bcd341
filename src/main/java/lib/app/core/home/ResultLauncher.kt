package lib.app.core.home

import android.app.Activity
import android.content.Intent

import com.quaravik.android.result.ResultActivity

import core.app.common.Strings as StringTable

// Opens the result page with its type and what the work came to, as the app's screens do
internal fun openResult(activity: Activity, type: Int, data: String) {
    val intent = Intent(activity, ResultActivity::class.java)
    intent.putExtra(StringTable.decode(""), type)
    intent.putExtra(StringTable.decode(""), data)
    activity.startActivity(intent)
}
