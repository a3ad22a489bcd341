/*
 * Starts JunkCleanMainActivity with MainViewModel.TAG, the same call that JunkCleanAction makes.
 */
package lib.app.core.home

import com.quaravik.android.clean.JunkCleanMainActivity
import com.quaravik.android.main.MainActivity

class WhatsAppCleanAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = JunkCleanMainActivity.start(activity, MainViewModel.TAG)
}
