/*
 * Trampoline activity that forwards the intent it was started with, extras included, to
 * MainActivity and finishes at once.
 */
package com.quaravik.android.notify

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.quaravik.android.main.MainActivity

class OutsideDispatcherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, clearing the activities above
        // it and handing it the intent.
        startActivity(Intent(intent).setClass(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }
}
