/*
 * Base for screens showing one list under a title bar. It inflates a shared layout, binds the
 * title bar and list by id, then gives the list a vertical LinearLayoutManager and the adapter a
 * subclass builds.
 */
package com.quaravik.android.common

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R

import core.app.common.Strings
import core.app.common.databinding.ActivityBaseRecyclerBinding
import core.app.common.databinding.TitleBarBinding

abstract class AbsRecyclerViewActivity: BaseActivity() {
    /**
     * Set only inside createContentView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: ActivityBaseRecyclerBinding

    override fun getBackView(): View {
        return binding.includedTitle.ivBack
    }

    override fun getTitleView(): TextView {
        return  binding.includedTitle.tvTitle
    }

    /**
     * Looks for the title bar first and then the list. If one is missing it throws with the
     * resource name of the first missing id. missingId moves to rlv only after the title bar was
     * found.
     */
    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_base_recycler, null, false)
        // Id reported when a required child view is missing
        var missingId = R.id.included_title
        val includedTitle = view.findViewById<View>(R.id.included_title)
        if (includedTitle != null) {
            val titleBinding = TitleBarBinding.bind(includedTitle)
            val rlv = view.findViewById<RecyclerView>(R.id.rlv)
            if (rlv != null) {
                val layout = view as ConstraintLayout
                binding = ActivityBaseRecyclerBinding(layout, titleBinding, rlv, layout)
                return binding.root
            }
            missingId = R.id.rlv
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(Strings.decode("") + resourceName)
    }

    override fun initViews() {
        super.initViews()
        // setupData runs before createAdapter, so the adapter is built after the subclass has
        // loaded its data.
        setupData()
        binding.rlv.apply {
            layoutManager = LinearLayoutManager(this@AbsRecyclerViewActivity)
            adapter = createAdapter()
        }
    }

    abstract fun setupData()

    abstract fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>
}
