package f.e.e.d

import android.app.Application
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import java.util.concurrent.atomic.AtomicInteger

import com.quaravik.android.main.PendingIntentFlagsProvider
import lib.base.kit.util.AppUtils

object AppContext {
    private val requestCodes = AtomicInteger()

    fun app(): Application = AppUtils.application()

    fun requestCode(): Int = requestCodes.incrementAndGet()

    fun pendingFlags(): Int = PendingIntentFlagsProvider.instance()

    fun colorize(text: CharSequence, color: Int, sizeSp: Int): CharSequence {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(sizeSp, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    // flags: the caller's call form, no effect here
    fun getString(resId: Int, args: Array<Any>?, flags: Int): String =
        if (args == null) app().getString(resId) else app().getString(resId, *args)
}
