package feature.cleaner.app.ui.photo

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R
import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

class PhotoListFragment : Fragment(R.layout.fragment_photo_list) {
    fun showDays(days: Map<String, List<PhotoItem>>) {
        val rows = ArrayList<Any>()
        days.forEach { (day, photos) ->
            rows.add(day)
            rows.addAll(photos)
        }
        view?.findViewById<RecyclerView>(R.id.rv_photos)?.adapter = PhotoAdapter(rows, false)
    }
}
