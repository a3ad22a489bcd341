package feature.base.common.util

import android.view.View

import lib.base.kit.util.AppUtils as KitUtils

object AppUtils {
    fun getString(id: Int): String = KitUtils.application().getString(id)

    fun setClickListener(view: View, onClick: (View) -> Unit) = KitUtils.setOnSingleClickListener(view, onClick)

    fun isDebugMode(): Boolean = KitUtils.isDebug()
}
