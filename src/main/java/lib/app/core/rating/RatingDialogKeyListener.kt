/*
 * Consumes Back in the rating dialog and closes it once, on key up; other keys pass through
 * because onKey returns false for them.
 */
package lib.app.core.rating

import android.content.DialogInterface
import android.view.KeyEvent

class RatingDialogKeyListener(private val guideDialog: RatingGuideDialog) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) guideDialog.close()
        return true
    }
}
