/*
 * Shows the quick_clean_added toast on any broadcast it receives, without reading the intent.
 */
package com.quaravik.android.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.quaravik.android.R

class QuickCleanShortCutBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Toast.makeText(context, R.string.quick_clean_added, Toast.LENGTH_SHORT).show()
    }
}
