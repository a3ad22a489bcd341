package feature.cleaner.app.ui.photo

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R
import com.quaravik.android.clean.photoclean.PhotoScanner.PhotoItem

class PhotoAdapter(private val rows: List<Any>, private val checkable: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position] is PhotoItem) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_photo else R.layout.item_photo_day
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row !is PhotoItem) {
            (holder.itemView as TextView).text = row.toString()
            return
        }
        val options = BitmapFactory.Options().apply { inSampleSize = 4 }
        holder.itemView.findViewById<ImageView>(R.id.iv_photo).setImageBitmap(BitmapFactory.decodeFile(row.path, options))
        val check = holder.itemView.findViewById<CheckBox>(R.id.cb_photo)
        check.visibility = if (checkable) View.VISIBLE else View.GONE
        check.setOnCheckedChangeListener(null)
        check.isChecked = row.selected
        check.setOnCheckedChangeListener { _, checked -> row.selected = checked }
    }
}
