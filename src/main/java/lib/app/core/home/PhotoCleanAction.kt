/*
 * Opens PhotoCleanActivity from the home, passing MainViewModel.TAG to its start method.
 */
package lib.app.core.home

import com.quaravik.android.clean.photoclean.PhotoCleanActivity
import com.quaravik.android.main.MainActivity

class PhotoCleanAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = PhotoCleanActivity.start(activity, MainViewModel.TAG)
}
