/*
 * Asks for storage access. Tapping allow closes the dialog, registers a multiple-permission
 * request under a fixed key in the activity's result registry, and launches it for read and write
 * storage; the callback then receives the result.
 */
package lib.app.core.permission

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import com.quaravik.android.R

import lib.app.core.request.PermissionResultCallback

class StoragePermissionDialog(cancelable: Boolean, private val activity: ComponentActivity, private val callback: PermissionResultCallback) : Dialog(activity) {
    init {
        setCancelable(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_storage_permission)
        findViewById<TextView>(R.id.tv_allow).setOnClickListener {
            dismiss()
            // This form of register takes no lifecycle owner, so the request can still run and
            // report after the dialog is dismissed.
            activity.activityResultRegistry.register("storage_permission", ActivityResultContracts.RequestMultiplePermissions(), callback)
                .launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }
}
