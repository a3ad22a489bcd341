package feature.cleaner.app.ui.photo

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.quaravik.android.R

class PhotoGroupFragment : Fragment(R.layout.fragment_photo_group) {
    var scanResult: PhotoScanResult? = null
    var onGroupClick: (PhotoGroupType) -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val result = scanResult ?: return
        val groups = view.findViewById<LinearLayout>(R.id.ll_photo_groups)
        val lists = listOf(result.cacheItems, result.recentItems, result.screenshotItems, result.photoItems)
        for (type in PhotoGroupType.values()) {
            val items = lists[type.ordinal]
            val row = layoutInflater.inflate(R.layout.item_photo_group, groups, false)
            row.findViewById<TextView>(R.id.tv_group_name).setText(type.title)
            row.findViewById<TextView>(R.id.tv_group_count).text = items.size.toString()
            row.findViewById<TextView>(R.id.tv_group_size).text = Formatter.formatFileSize(view.context, items.sumOf { it.size })
            row.setOnClickListener { onGroupClick(type) }
            groups.addView(row)
        }
    }
}
