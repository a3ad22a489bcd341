package lib.app.core.delegate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.quaravik.android.main.MainActivity

class HomeActivityDelegate(val activity: MainActivity) : DefaultLifecycleObserver {
    // the rating dialog that MainActivity.onDestroy leaves open
    override fun onDestroy(owner: LifecycleOwner) {
        activity.ratingDialog?.dialog?.dismiss()
    }
}
