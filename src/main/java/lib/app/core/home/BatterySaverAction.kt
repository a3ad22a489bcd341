/*
 * Serves as a home action that opens BatterySaverActivity on top of the home activity.
 */
package lib.app.core.home

import android.content.Intent

import com.quaravik.android.main.MainActivity
import com.quaravik.android.saver.BatterySaverActivity

class BatterySaverAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = activity.startActivity(Intent(activity, BatterySaverActivity::class.java))
}
