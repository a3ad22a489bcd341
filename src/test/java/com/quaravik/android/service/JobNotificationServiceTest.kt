/*
 * Starts the service with a given intent action, runs one start command, destroys it, and returns
 * how many subscribers the shared event bus gained meanwhile; only the job action leaves one more.
 */
package com.quaravik.android.service

import android.content.Intent

import lib.app.common.event.bus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobNotificationServiceTest {
    private fun start(action: String?): Int {
        // The bus is a singleton shared across tests, so a difference is measured, not an absolute
        // size.
        val before = EventBus.getInstance().subscribers.size
        // The size is read after destroy, so the count covers subscriptions still present after
        // the service ends.
        Robolectric.buildService(JobNotificationService::class.java, Intent(action)).create().startCommand(0, 1).destroy()
        return EventBus.getInstance().subscribers.size - before
    }

    @Test
    fun jobActionSubscribesToTheBusOthersDoNot() {
        assertEquals(1, start(JobNotificationService.ACTION_JOB))
        assertEquals(0, start(Intent.ACTION_MAIN))
    }
}
