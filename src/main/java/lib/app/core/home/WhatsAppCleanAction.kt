package lib.app.core.home

import com.quaravik.android.clean.JunkCleanMainActivity
import com.quaravik.android.main.MainActivity

// WhatsApp's junk is cleaned by junk clean
class WhatsAppCleanAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = JunkCleanMainActivity.start(activity, MainViewModel.TAG)
}
