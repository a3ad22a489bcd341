/*
 * Ignores the granted map and rechecks write storage permission itself, running block only when
 * that permission is granted.
 */
package lib.app.core.request

import android.app.Activity

import androidx.activity.result.ActivityResultCallback

import lib.base.kit.util.AppUtils

class PermissionResultCallback(val activity: Activity, private val block: () -> Unit) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (AppUtils.hasStoragePermission()) block()
    }
}
