package core.app.common.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaravik.android.R

class TitleBarBinding(val root: View, val ivBack: ImageView, val tvTitle: TextView) {
    companion object {
        fun bind(view: View) = TitleBarBinding(view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_title))
    }
}
