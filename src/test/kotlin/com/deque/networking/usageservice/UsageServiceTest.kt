package com.deque.networking.usageservice

import com.deque.axe.android.constants.Config
import com.deque.networking.testServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class UsageServiceTest {
    private val event = UsageServiceEvent("scan-uploaded")

    private fun service(flavor: String = "auth", org: String? = "example-org") =
        UsageService(UsageServiceConfig(flavor, "id-1", "alice@example.com", org), UsageServiceClient(testServer.url))

    @Test
    fun `an event is delivered with its organisation and user`() = runBlocking {
        // join waits until the send has finished before the recorded events are read; !! fails the
        // test if nothing was sent.
        service().sendEvent(event)!!.join()
        // last() relies on no other usage event reaching the shared server during this test.
        val sent = testServer.usageEvents.last()
        assertEquals("scan-uploaded", sent["event"].asString)
        assertEquals("example-org", sent["organization"].asString)
        assertEquals("alice@example.com", sent["userId"].asString)
    }

    @Test
    fun `nothing is sent under test, for the noauth flavour or with no organisation`() {
        // Each null case changes one condition at a time and keeps the other defaults, so each
        // assertion checks only that one condition.
        assertNull(service(flavor = "noauth").sendEvent(event))
        assertNull(service(org = null).sendEvent(event))
        Config.UNDER_TEST = true
        try {
            assertNull(service().sendEvent(event))
        } finally {
            Config.UNDER_TEST = false
        }
    }
}
