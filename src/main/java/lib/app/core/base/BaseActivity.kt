/*
 * Fixes the order of onCreate for subclass screens: status bar colour, then the content view, then
 * the title, then click listeners. Because titleView is read only after setContentView, it may
 * look up views in that content, and bindClickListeners can rely on those views existing.
 */
package lib.app.core.base

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    abstract val bannerView: View?
    abstract val statusBarColor: Int
    abstract val titleText: String
    abstract val titleView: TextView

    abstract fun createContentView(): View

    abstract fun bindClickListeners()

    fun setStatusColor(color: Int) {
        window.statusBarColor = color
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusColor(statusBarColor)
        setContentView(createContentView())
        titleView.text = titleText
        bindClickListeners()
    }
}
