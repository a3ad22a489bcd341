package feature.cleaner.app.ui.photo

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R
import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class PhotoListDetailFragment : Fragment(R.layout.fragment_photo_list_detail) {
    var items = ArrayList<PhotoItem>()
    var listener: PhotoListDetailListener? = null

    // photos chosen for deletion that are not deleted yet
    val pendingCount: Int
        get() = items.count { it.selected }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = PhotoAdapter(items, true)
        view.findViewById<RecyclerView>(R.id.rv_photos).adapter = adapter
        view.findViewById<View>(R.id.btn_delete).setOnClickListener {
            val chosen = items.filter { it.selected }
            if (chosen.isEmpty()) return@setOnClickListener
            viewLifecycleOwner.lifecycleScope.launch {
                var count = 0
                var size = 0L
                for (item in chosen) {
                    // a deleted file leaves the list even when the page is left meanwhile
                    withContext(NonCancellable) {
                        if (withContext(Dispatchers.IO) { File(item.path).delete() }) {
                            items.remove(item)
                            count++
                            size += item.size
                        }
                    }
                    item.selected = false
                    adapter.notifyDataSetChanged()
                    ensureActive()
                }
                listener?.onDeleted(count, size)
            }
        }
    }
}
