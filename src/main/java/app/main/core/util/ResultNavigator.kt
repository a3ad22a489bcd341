package app.main.core.util

import android.app.Activity
import android.content.Intent

import java.lang.ref.WeakReference

object ResultNavigator {
    private var attached: WeakReference<Activity>? = null

    // the activity that openMain finishes too
    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    // brings home to the front
    fun openMain(activity: Activity) {
        val intent = Intent().setClassName(activity, "com.quaravik.android.main.MainActivity")
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        attached?.get()?.finish()
        attached = null
    }
}
