package com.deque.networking.analytics

import com.deque.axe.android.constants.Config
import com.deque.networking.API_KEY
import com.deque.networking.testServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class AnalyticsTest {
    @Test
    fun `AmplitudeClient sends the event name and device info, one session id across events`() = runBlocking {
        val client = AmplitudeClient(API_KEY, testServer.url)
        val device = AmplitudeEventInfoProps(os_name = "Android", device_model = "Pixel 8")
        assertEquals(1, client.sendEvent(AmplitudeEventType.SCAN_SEND, device).getOrThrow().events_ingested)
        client.sendEvent(AmplitudeEventType.SCAN_TAG, device)
        // Reads the last two recorded events, so it relies on nothing else posting analytics to
        // the shared server between the two sends.
        val (send, tag) = testServer.analyticsEvents.takeLast(2)
        assertEquals(listOf("Scan Send", "Scan Tag"), listOf(send, tag).map { it["event_type"].asString })
        assertEquals("Pixel 8", tag["device_model"].asString)
        assertEquals(send["session_id"], tag["session_id"])
    }

    @Test
    fun `AnalyticsService drops events with no user id and while under test`() {
        assertNull(AnalyticsService.sendEvent(AmplitudeEventType.SCAN_SEND))
        // Its URL is fixed, so a user id is set only while events are dropped for the test flag.
        Config.UNDER_TEST = true
        AnalyticsService.setUserInfo("someone")
        try {
            assertNull(AnalyticsService.sendEvent(AmplitudeEventType.SCAN_SEND))
        } finally {
            // Resetting to an empty user id restores the no-user state that the first assertion
            // needs in any later run.
            AnalyticsService.setUserInfo("")
            Config.UNDER_TEST = false
        }
    }
}
