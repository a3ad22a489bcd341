package feature.base.common.dialog

import android.app.Activity
import android.app.Dialog

import androidx.appcompat.app.AlertDialog

import lib.base.kit.util.AppUtils

class ConfirmDialog(private val activity: Activity, private val onPositive: () -> Unit, private val onNegative: (() -> Unit)?) {
    var dialog: Dialog? = null

    fun show(title: String, content: String, positiveText: String, negativeText: String) {
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
            .setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
            .create()
    }

    // false when the activity is going away (or nothing was built)
    fun tryShow(): Boolean {
        val dialog = dialog ?: return false
        if (!AppUtils.isAlive(activity)) return false
        dialog.show()
        return true
    }
}
