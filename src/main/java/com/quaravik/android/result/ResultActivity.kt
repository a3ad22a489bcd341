package com.quaravik.android.result

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.quaravik.android.R

import core.app.common.Strings

// The result page: callers put the result type (Int) and the result data (String) under the hidden keys
class ResultActivity : AppCompatActivity() {
    private val viewCache = HashMap<Int, View>()
    var adapter: ResultAdapter? = null
    var listShown = false

    private val resultType by lazy { intent.getIntExtra(Strings.decode(""), 0) }
    private val resultData by lazy { intent.getStringExtra(Strings.decode("")) }

    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun getResultType(): String? = resultType.takeIf { it > 0 }?.toString()

    fun showContent(animate: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        resultCount++
    }

    inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }

    companion object {
        // how many result pages were shown (home resets it)
        var resultCount = 0

        fun getPlacement(key: String): String? = Strings.decode("")

        fun onTitleReady(activity: ResultActivity) {
        }

        fun reportAction(activity: ResultActivity, action: Int) {
        }

        val helper = AdHelper
    }

    // prepares the result page's ad for a result type
    object AdHelper {
        fun prepare(type: Int) {}

        fun isReady(type: Int): Boolean = false
    }
}
