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
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).layoutManager = LinearLayoutManager(activity.getApplicationContext())
        activity.adapter = activity.ResultAdapter()
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).adapter = activity.adapter
        (activity.findCachedViewById(ResourceIds.rv_result_items) as RecyclerView).setVisibility(View.VISIBLE)
        activity.listShown = true

        val key = activity.getResultType()
        var allResult: String? = ""
        if (key != null) {
            allResult = ResultActivity.Companion.getPlacement(key)
        }
        if (TextUtils.isEmpty(allResult)) {
            if (AppUtils.isDebug()) Log.e(AppUtils.getTag(activity), AppUtils.getTag(activity) + StringDecoder.decode(""))
            activity.showContent(false)
        } else {
            run {
                if (AppUtils.isDebug()) Log.e(AppUtils.getTag(activity), AppUtils.getTag(activity) + StringDecoder.decode("") + allResult + StringDecoder.decode(""))
            }

            val keywords = if (App.isDualRequest) listOf(StringDecoder.decode(""), StringDecoder.decode("")) else listOf<String>(StringDecoder.decode(""))

            val hulkRequest = RequestFactory.newRequest(
                    PopupCache, activity, allResult!!, keywords)
            hulkRequest.whenNoOutcome(NoOutcomeAction(allResult, activity))
            hulkRequest.whenOutcome(OutcomeAction(allResult, activity))

            (activity.findCachedViewById(ResourceIds.tv_title) as AppCompatTextView).postDelayed({ ResultActivity.onTitleReady(activity) }, 500)
        }
    }
}
