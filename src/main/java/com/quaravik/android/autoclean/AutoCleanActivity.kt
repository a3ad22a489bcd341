package com.quaravik.android.autoclean

import com.quaravik.android.R
import com.quaravik.android.common.TitledActivity

// The auto clean screen: its title and back (its content is not part of the app yet)
class AutoCleanActivity : TitledActivity(R.layout.activity_auto_clean, R.string.auto_clean_title)
