/*
 * Checks that PromptPolicy.canShowPrompt returns false both when passed true and when passed
 * false, the second time after a boolean is committed to the app_data preferences.
 */
package app.precheck

import android.content.Context

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PromptPolicyTest {
    @Test
    fun noPromptWhenTheStoredFlagIsOnOrTheHiddenTargetIsNotInstalled() {
        // flag off: the target package's name is hidden, so it never counts as installed
        assertFalse(PromptPolicy.canShowPrompt(true))
        // commit() writes synchronously, so the stored flag is in place before the second call
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .edit().putBoolean("", true).commit()
        assertFalse(PromptPolicy.canShowPrompt(false))
    }
}
