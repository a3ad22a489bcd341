package core.app.common.databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ActivityBaseRecyclerBinding(
    val root: ConstraintLayout,
    val includedTitle: TitleBarBinding,
    val rlv: RecyclerView,
    val rootView: ConstraintLayout
)
