/*
 * Holds the home screen's state. The junk scan listener and a main-thread handler both push
 * HomeState values into one LiveData, which homeState exposes read-only. Both set state.value, so
 * both must run on the main thread; the scan listener does, because JunkScanner posts its results
 * to the main looper.
 */
package lib.app.core.home

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import core.app.common.Strings as StringTable
import lib.app.core.base.AppDataStore
import lib.app.core.junk.scan.model.ScanStatus
import scanner.core.ScanRegistry

class MainViewModel : ViewModel() {
    private val state = MutableLiveData<HomeState>()

    var scanStatus = ScanStatus.IDLE

    // the home's junk scan reports here
    val scanListener = ScanRegistry.Listener { junkSize ->
        scanStatus = ScanStatus.FINISHED
        state.value = HomeState(HomeState.Type.JUNK_SIZE, junkSize)
    }

    // message 1: show the native ad
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) state.value = HomeState(HomeState.Type.NATIVE_AD, null)
        }
    }

    fun homeState(): LiveData<HomeState> = state

    /**
     * Prefixes the key with TAG; e.g. prefKey("x") gives "MainViewModel.x".
     */
    fun prefKey(key: String): String = "$TAG.$key"

    // how often the notification red dot has shown
    fun notificationDotCount(): Long = AppDataStore.getLong(prefKey(StringTable.decode("")), 0L)

    override fun onCleared() {
        // Drops pending messages so a queued native ad message can't reach a cleared model.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val SHORTCUT_KEY = "quick_clean_shortcut"
        const val TAG = "MainViewModel"
    }
}
