/*
 * Result page shown after a task, opened through start with a type number and a text. onCreate
 * plays the header ring for 600 ms, then the check mark for 400 ms, and the check's end runs
 * InitResultListAction. The back button and system back both go through ReturnHomeAction.
 * ResultAdapter shows two rows: the passed text and a junk clean entry that runs
 * ReturnToCleanAction. showContent reveals the title once, optionally fading, and AdHelper
 * registers and checks the page's popup ad in PopupCache.
 */
package com.quaravik.android.result

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.animation.doOnEnd
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import app.ad.core.popup.Status
import app.popup.PopupCache
import app.resultui.InitResultListAction
import app.resultui.ReturnHomeAction
import app.resultui.ReturnToCleanAction
import com.quaravik.android.R
import com.quaravik.android.ui.custom.CheckView
import com.quaravik.android.ui.custom.CircleView

import core.app.common.Strings
import lib.base.kit.util.EventTracker
import lib.core.ui.util.UiUtils

class ResultActivity : AppCompatActivity() {
    /**
     * Caches views by id; a missing id is not cached, so it is looked up again on each call.
     */
    private val viewCache = HashMap<Int, View>()
    var adapter: ResultAdapter? = null
    var listShown = false

    /**
     * Lazy, so the intent is read on first use; a missing extra gives 0, which getResultType
     * treats as no type.
     */
    private val resultType by lazy { intent.getIntExtra(Strings.decode(""), 0) }
    /**
     * Null when the extra is missing; row 0 then shows no text.
     */
    private val resultData by lazy { intent.getStringExtra(Strings.decode("")) }

    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * Only positive types are reported, as decimal text, e.g. 10 becomes "10"; 0 or below gives
     * null.
     */
    fun getResultType(): String? = resultType.takeIf { it > 0 }?.toString()

    // shows the page's title over the finished work, at once or fading in
    fun showContent(animate: Boolean) {
        val title = findCachedViewById(R.id.tv_title) ?: return
        // Returns when already visible, so a second call never replays the fade.
        if (title.visibility == View.VISIBLE) return
        title.visibility = View.VISIBLE
        if (animate) {
            // Alpha starts at 0 so the fade runs from fully transparent to opaque over 300 ms.
            title.alpha = 0f
            title.animate().alpha(1f).setDuration(300).start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        // Counts every creation of the page, including re-creation after a configuration change.
        resultCount++
        findCachedViewById(R.id.iv_back)?.setOnClickListener { ReturnHomeAction(this).invoke() }
        playHeader()
    }

    // the ring, then the check mark; the list comes when both are drawn
    private fun playHeader() {
        // The header's second and third children must be the CircleView and CheckView; any other
        // layout fails these casts.
        val header = findCachedViewById(R.id.fl_result_header) as ViewGroup
        val circle = header.getChildAt(1) as CircleView
        val check = header.getChildAt(2) as CheckView
        // Built but not started here; the circle animator's end starts it, so the check always
        // follows the ring.
        check.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400).apply {
            addUpdateListener { CheckView.updateProgress(check, it) }
            doOnEnd { InitResultListAction(this@ResultActivity).invoke() }
        }
        circle.animator = ValueAnimator.ofFloat(0f, 360f).setDuration(600).apply {
            addUpdateListener { CircleView.updateProgress(circle, it) }
            doOnEnd { check.animator?.start() }
            // The ring sweeps 0 to 360 over 600 ms, so the whole header takes about a second
            // before the list is set up.
            start()
        }
    }

    override fun onBackPressed() {
        ReturnHomeAction(this).invoke()
    }

    // two rows: what the work came to, and one that leads to junk clean
    inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Always two rows: position 0 is the result text and any other position the junk clean
         * row.
         */
        override fun getItemCount(): Int = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = AppCompatTextView(parent.context)
            // 16 dp of padding on each side, converted to whole pixels by truncation.
            val padding = UiUtils.dpToPx(16).toInt()
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A bare holder is enough because the row view itself is the only child.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as AppCompatTextView
            if (position == 0) {
                row.text = resultData
            } else {
                row.setText(R.string.result_clean_junk)
                row.setOnClickListener { ReturnToCleanAction(this@ResultActivity).invoke() }
            }
        }
    }

    companion object {
        // result pages shown since home last reset it
        var resultCount = 0
        /**
         * Points at AdHelper, so callers reach it through the companion.
         */
        val helper = AdHelper

        // opens the page with its type and what the work came to, as SaverExitCoroutine does
        fun start(activity: Activity, type: Int, data: String) {
            val intent = Intent(activity, ResultActivity::class.java)
            // The extra keys come from Strings.decode and must match the ones resultType and
            // resultData read.
            intent.putExtra(Strings.decode(""), type)
            intent.putExtra(Strings.decode(""), data)
            activity.startActivity(intent)
        }

        // the result page's ad placement for a result type (its name is hidden)
        fun getPlacement(key: String): String? = Strings.decode("")

        fun onTitleReady(activity: ResultActivity) = activity.showContent(true)

        /**
         * Logs an event with the page's result type, which may be null, and the action number.
         */
        fun reportAction(activity: ResultActivity, action: Int) =
            EventTracker.logEvent(Strings.decode(""), bundleOf(Strings.decode("") to activity.getResultType(), Strings.decode("") to action))
    }

    // prepares the result page's ad for a result type; nothing fills here, so none is ever ready
    object AdHelper {
        fun prepare(type: Int) {
            // Returns without registering when getPlacement gives null.
            PopupCache.register(getPlacement(type.toString()) ?: return, null)
        }

        fun isReady(type: Int): Boolean {
            // A null placement counts as not ready.
            val placement = getPlacement(type.toString()) ?: return false
            // Only READY gives true; LOADING, EXPIRED or an unknown placement give false.
            return PopupCache.resolveStatus(placement, null) == Status.READY
        }
    }
}
