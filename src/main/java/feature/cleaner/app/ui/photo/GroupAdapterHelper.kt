package feature.cleaner.app.ui.photo

import android.os.SystemClock
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.quaravik.android.R
import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

import feature.base.common.util.AppUtils

class GroupAdapterHelper(private val activity: FragmentActivity, private val startTime: Long, private val items: List<PhotoItem>) {
    fun onGrouped(days: Map<String, List<PhotoItem>>) {
        activity.runOnUiThread {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_content)
            if (fragment is PhotoListFragment) fragment.showDays(days)
            if (AppUtils.isDebugMode()) {
                Log.d("GroupAdapterHelper", "${items.size} photos grouped in ${SystemClock.elapsedRealtime() - startTime} ms")
            }
        }
    }
}
