/*
 * Screen showing the auto clean layout under its title.
 */
package com.quaravik.android.autoclean

import com.quaravik.android.R
import com.quaravik.android.common.TitledActivity

class AutoCleanActivity : TitledActivity(R.layout.activity_auto_clean, R.string.auto_clean_title)
