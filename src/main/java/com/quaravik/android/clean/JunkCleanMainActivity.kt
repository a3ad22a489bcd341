/*
 * Junk clean screen: it shows the size of the junk files JunkScanner holds and, on the clean
 * button, deletes them and moves on to the result page. With no junk list held, it registers
 * itself with the scan registry and starts a scan, waiting for onScanFinished; otherwise it
 * reports the held list's total size at once. onScanFinished and onDestroy both unregister, so the
 * listener outlives neither the scan nor the screen.
 */
package com.quaravik.android.clean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.quaravik.android.R
import com.quaravik.android.common.BaseActivity
import com.quaravik.android.result.ResultActivity

import core.app.common.Strings as StringDecoder
import lib.scan.engine.callback.JunkScanner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import scanner.core.ScanEngine
import scanner.core.ScanRegistry
import scanner.prefs.ScannerPrefs

class JunkCleanMainActivity : BaseActivity(), ScanRegistry.Listener {

    override fun getBackView(): View = findViewById(R.id.iv_back)

    override fun getTitleText(): String = getString(R.string.junk_clean)

    override fun getTitleView(): TextView = findViewById(R.id.tv_title)

    override fun createContentView(): View = layoutInflater.inflate(R.layout.activity_junk_clean, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.bt_clean).setOnClickListener { clean() }
        // An empty list also follows a scan that found nothing, so that case scans again.
        if (JunkScanner.junkFiles.isEmpty()) {
            ScanEngine.instance().registry.listeners.add(this)
            JunkScanner.start(application, 0L)
        } else {
            // Called directly here, so its unregister is a harmless no-op when nothing was
            // registered.
            onScanFinished(JunkScanner.junkFiles.sumOf { it.length() })
        }
    }

    override fun onScanFinished(junkSize: Long) {
        ScanEngine.instance().registry.listeners.remove(this)
        // Formats bytes for display, e.g. 1536000 becomes about 1.5 MB depending on locale and
        // platform units.
        findViewById<TextView>(R.id.tv_junk_size).text = Formatter.formatFileSize(this, junkSize)
        findViewById<View>(R.id.bt_clean).isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        ScanEngine.instance().registry.listeners.remove(this)
    }

    private fun clean() {
        // Disabled first, so a second tap cannot start another delete run.
        findViewById<View>(R.id.bt_clean).isEnabled = false
        // Taken before launching, so the coroutine works on the list as it was at the tap.
        val files = JunkScanner.junkFiles
        lifecycleScope.launch {
            val cleanedSize = withContext(Dispatchers.IO) {
                // Length is read before delete; a file that fails to delete adds 0, e.g. files of
                // 3 MB and 2 MB where the second fails count 3 MB.
                files.sumOf { val length = it.length(); if (it.delete()) length else 0L }
            }
            // Cleared so the next visit to this screen scans again.
            JunkScanner.junkFiles = emptyList()
            ScannerPrefs.putLong("", System.currentTimeMillis())
            // The freed size goes to the result page, formatted, as its data text.
            ResultActivity.start(this@JunkCleanMainActivity, 10, Formatter.formatFileSize(this@JunkCleanMainActivity, cleanedSize))
            finish()
        }
    }

    companion object {
        fun start(context: Context, source: String?) {
            val intent = Intent(context, JunkCleanMainActivity::class.java)
            // Starting an activity from a non-activity context needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(StringDecoder.decode(""), source)
            context.startActivity(intent)
        }
    }
}
