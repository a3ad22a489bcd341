package feature.cleaner.app.ui.photo

import androidx.fragment.app.Fragment

import com.quaravik.android.R

class PhotoCleanHomeFragment : Fragment(R.layout.fragment_photo_clean_home)
