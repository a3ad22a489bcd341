/*
 * Decides whether a prompt may be shown now, returning false at the first check that fails. The
 * checks run in order: a stored flag read through FlagLoader, whether a package is installed,
 * then, only when screenOn is true, two stored times read through TimestampLoader and a day offset
 * from AbTestManager. Each stored value is loaded with runBlocking into a Ref holder, so the
 * calling thread waits for every read.
 */
package app.precheck

import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import app.base.common.util.AbTestManager
import app.base.common.util.AppUtils
import core.app.common.Strings as StringDecoder
import app.main.core.util.FlagLoader
import app.main.core.util.TimestampLoader
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class PromptPolicy {

    companion object {


        /**
         * 提示的频次控制
         */
        @JvmStatic
        fun canShowPrompt(screenOn: Boolean): Boolean {

            if (AppUtils.isDebug()) {
                Log.e(
                    AppUtils.getTag(this),
                    StringDecoder.decode("") + screenOn)
            }
            // a stored flag can switch the prompt off
            val closed = Ref.BooleanRef()
            // runBlocking returns only after FlagLoader has run, so closed holds its result before
            // the check below reads it.
            runBlocking(block = FlagLoader(closed, StringDecoder.decode(""), false, null))
            if (closed.element) {
                if (AppUtils.isDebug()) {
                    Log.e(
                        AppUtils.getTag(this),
                        StringDecoder.decode("")
                    )
                }
                return false
            }
            // the target package has to be installed
            var installed = false
            run {
                val packageName = StringDecoder.decode("")
                val callUsgAccessibility = StringDecoder.decode("")
                // An empty package name leaves installed false, so the method returns false.
                if (!TextUtils.isEmpty(packageName)) {
                    // getPackageInfo throws NameNotFoundException for an absent package; the catch
                    // swallows it and installed stays false.
                    try {
                        val packageInfo = AppUtils.getContext().packageManager.getPackageInfo(packageName, 0)
                        if (packageInfo != null) {
                            installed = true
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
            if (!installed) {

                if (AppUtils.isDebug()) {
                    Log.e(AppUtils.getTag(this), StringDecoder.decode(""))
                }
                return false
            }
            // With the screen off, the time-based limits below are skipped and the prompt is
            // allowed.
            if (!screenOn) {
                return true
            }
            // not again on the day of the stored time
            val lastTime = Ref.LongRef()
            runBlocking(block = TimestampLoader(lastTime, StringDecoder.decode(""), 0L, null))
            // A read of 0L falls on the epoch, not today, so this check passes.
            if (DateUtils.isToday(lastTime.element)) {

                if (AppUtils.isDebug()) {
                    Log.e(
                        AppUtils.getTag(this),
                        StringDecoder.decode("")
                    )
                }
                return false
            }
            val lastShow = Ref.LongRef()
            // A read of 0L puts the calendar at the epoch, so the threshold built below is long
            // past and the prompt is allowed.
            runBlocking(block = TimestampLoader(lastShow, StringDecoder.decode(""), 0L, null))
            val lastShowCalendar = Calendar.getInstance()
            lastShowCalendar.timeInMillis = lastShow.element

            // extra days to wait after the last show
            val offset = AbTestManager.instance.getInt(StringDecoder.decode(""))

            if (AppUtils.isDebug()) {
                Log.e( AppUtils.getTag(this), StringDecoder.decode("") + offset)
            }

            // Negative offsets are clamped to 0, so the wait is never shorter than the next day.
            val extraDays = if(offset<0){0}else {offset}
            // Example: last show on the 10th at 15:00 with offset 2 gives a threshold of midnight
            // at the start of the 13th. Adding to DAY_OF_MONTH rolls over into the next month.
            lastShowCalendar.add(Calendar.DAY_OF_MONTH, extraDays+1)
           lastShowCalendar[Calendar.HOUR_OF_DAY] = 0
           lastShowCalendar[Calendar.MINUTE] = 0
           lastShowCalendar[Calendar.SECOND] = 0
           lastShowCalendar[Calendar.MILLISECOND] = 0

            val todayCalendar = Calendar.getInstance()
            // Setting milliseconds to 1 makes the strict after() true even at exactly the
            // threshold midnight.
            todayCalendar[Calendar.MILLISECOND] = 1


            if (AppUtils.isDebug()) {
                Log.e( AppUtils.getTag(this), StringDecoder.decode("") + todayCalendar.after(lastShowCalendar))
            }
            if (todayCalendar.after(lastShowCalendar)) {
                return true
            }
            return false
        }
    }
}
