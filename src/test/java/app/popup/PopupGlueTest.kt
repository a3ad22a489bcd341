/*
 * Runs Robolectric tests of PopupCache and RequestFactory, driving time on the main looper. The
 * first test checks registration: a new key starts as LOADING, a LOADING or READY force key blocks
 * it, an EXPIRED force key is removed, entries age out after 30 minutes, and paid users register
 * nothing. The second checks that a request takes one branch depending on its outcome, and that
 * showing twice runs the dismiss action once and expires the entry.
 */
package app.popup

import android.app.Activity
import android.os.Looper

import app.ad.core.popup.Outcome
import app.ad.core.popup.Status
import app.lib.request.impl.factory.RequestFactory
import lib.app.core.billing.VipManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PopupGlueTest {
    /**
     * Throws when the key has no entry, so the tests call it only for entries they know exist.
     */
    private fun entry(key: String) = PopupCache.getEntry(key)!!

    @Test
    fun registerKeepsExpiresAndBlocksEntries() {
        PopupCache.register("r1", null)
        assertEquals(Status.LOADING, PopupCache.getStatus("r1"))
        // a LOADING or READY force key blocks the registration
        PopupCache.register("r2", listOf("r1"))
        assertNull(PopupCache.getStatus("r2"))
        entry("r1").status = Status.READY
        PopupCache.register("r2", listOf("r1"))
        assertNull(PopupCache.getStatus("r2"))
        // For a key not yet registered, resolveStatus reports READY, taken from force key r1.
        assertEquals(Status.READY, PopupCache.resolveStatus("r3", listOf("r1")))

        // an EXPIRED entry goes at the next registration, any entry after 30 minutes
        entry("r1").release()
        PopupCache.register("r2", listOf("r1"))
        assertNull(PopupCache.getEntry("r1"))
        assertEquals(Status.LOADING, PopupCache.getStatus("r2"))
        // Advancing the main looper 31 minutes passes the 30-minute limit, so the next
        // registration drops r2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        PopupCache.register("r3", null)
        assertNull(PopupCache.getEntry("r2"))

        // nothing for a paid user; a hidden (empty) key has no unit
        VipManager.setVip(true)
        // The finally block resets the paid flag so that a failing registration can't carry it
        // into later tests.
        try {
            PopupCache.register("r4", null)
        } finally {
            VipManager.setVip(false)
        }
        assertNull(PopupCache.getEntry("r4"))
        PopupCache.register("", null)
        assertNull(PopupCache.getStatus(""))
    }

    @Test
    fun requestTakesTheBranchOfItsOutcomeAndRunsTheDismissActionOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var dismissed = 0
        var branches = ""
        RequestFactory.newRequest(PopupCache, activity, "p1", emptyList())
            .whenOutcome { branches += "outcome " }
            .whenNoOutcome { handler -> branches += "none "; handler.runAfterDismiss { dismissed++ } }
        RequestFactory.showPopupIfNeeded(PopupCache, activity, "p1")
        shadowOf(Looper.getMainLooper()).idle()
        // With no outcome yet, the request took the no-outcome branch and nothing was dismissed.
        assertEquals(0, dismissed)

        // the ad comes: the next request gets it, showing it and closing it runs the dismiss action
        entry("p1").outcome = Outcome()
        entry("p1").status = Status.READY
        RequestFactory.newRequest(PopupCache, activity, "p1", emptyList())
            .whenOutcome { branches += "outcome " }
            .whenNoOutcome { branches += "none " }
        assertEquals("none outcome ", branches)
        // The entry is captured before showing so its status and listeners can be checked
        // afterwards.
        val entry = entry("p1")
        RequestFactory.showPopupIfNeeded(PopupCache, activity, "p1")
        RequestFactory.showPopupIfNeeded(PopupCache, activity, "p1")
        shadowOf(Looper.getMainLooper()).idle()
        // Two shows ran the dismiss action only once, leaving the entry EXPIRED with its listeners
        // cleared.
        assertEquals(1, dismissed)
        assertEquals(Status.EXPIRED, entry.status)
        assertTrue(entry.dismissListeners.isEmpty())
    }
}
