/*
 * Sets up the result list of a ResultActivity, then either shows content directly or starts a
 * request for the activity's placement. The RecyclerView gets a vertical LinearLayoutManager and a
 * new adapter, which is also stored on activity.adapter, and listShown is set to true. When the
 * result type maps to a placement, a request is built through RequestFactory with NoOutcomeAction
 * and OutcomeAction callbacks, and ResultActivity.onTitleReady is scheduled 500 ms later.
 */
package app.resultui

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.common.util.AppUtils
import app.lib.request.impl.factory.RequestFactory
import com.quaravik.android.R.id as ResourceIds
import core.app.common.Strings as StringDecoder
import app.popup.PopupCache
import com.quaravik.android.App
import com.quaravik.android.result.ResultActivity

class InitResultListAction(val activity: ResultActivity) : () -> Unit{
    override fun invoke() {
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).layoutManager = LinearLayoutManager(activity.applicationContext)
        activity.adapter = activity.ResultAdapter()
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).adapter = activity.adapter
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).visibility = View.VISIBLE
        activity.listShown = true

        val key = activity.getResultType()
        // Starting empty lets a null result type take the same path as one with no placement.
        var placement: String? = ""
        if (key != null) {
            placement = ResultActivity.getPlacement(key)
        }
        // isEmpty is true for both null and "", so either case goes to showContent(false).
        if (TextUtils.isEmpty(placement)) {
            if (AppUtils.isDebug()) Log.e(AppUtils.getTag(activity), AppUtils.getTag(activity) + StringDecoder.decode(""))
            activity.showContent(false)
        } else {
            if (AppUtils.isDebug()) Log.e(AppUtils.getTag(activity), AppUtils.getTag(activity) + StringDecoder.decode("") + placement + StringDecoder.decode(""))

            // Dual request mode passes two keywords, otherwise one.
            val keywords = if (App.isDualRequest) listOf(StringDecoder.decode(""), StringDecoder.decode("")) else listOf(StringDecoder.decode(""))

            // The non-null assertion cannot fail here, because this branch runs only for a
            // non-empty placement.
            val request = RequestFactory.newRequest(
                    PopupCache, activity, placement!!, keywords)
            request.whenNoOutcome(NoOutcomeAction(placement, activity))
            request.whenOutcome(OutcomeAction(placement, activity))

            (activity.findCachedViewById(ResourceIds.tv_title) as AppCompatTextView).postDelayed({ ResultActivity.onTitleReady(activity) }, 500)
        }
    }
}
