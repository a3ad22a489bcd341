/*
 * Becomes a lifecycle observer of MainActivity once DelegateBinder registers it. Both null checks
 * let it run when no rating dialog was ever built.
 */
package lib.app.core.delegate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.quaravik.android.main.MainActivity

class HomeActivityDelegate(val activity: MainActivity) : DefaultLifecycleObserver {
    // dismisses the rating dialog when the home is destroyed
    override fun onDestroy(owner: LifecycleOwner) {
        activity.ratingDialog?.dialog?.dismiss()
    }
}
