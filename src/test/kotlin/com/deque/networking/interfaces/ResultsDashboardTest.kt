package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.axe.android.AxeRuleResult
import com.deque.networking.API_KEY
import com.deque.networking.PASSWORD
import com.deque.networking.REALM
import com.deque.networking.USER
import com.deque.networking.models.auth.AccessToken
import com.deque.networking.models.auth.ApiKey
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import com.deque.networking.testServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import stubs.LOCAL_USER
import java.net.URI

class ResultsDashboardTest {
    private val dashboard = ResultsDashboard()
    private val server = ConnectionConfig(testServer.url)
    private val scan = AxeResult("com.example.shop", listOf(AxeRuleResult("ColorContrast", "FAIL")))

    @AfterEach
    fun disconnect() = dashboard.disconnect()

    @Test
    fun `an API key connects as its user, a wrong one does not connect`() = runBlocking {
        assertFalse(dashboard.authorize(ApiKey("wrong"), server).isConnected())
        assertTrue(dashboard.authorize(ApiKey(API_KEY), server).isConnected())
        assertEquals(USER, dashboard.getUserInfo().getOrThrow().userId)
    }

    @Test
    fun `a user name and password connect through a fetched bearer token`() = runBlocking {
        val token = AccessToken(USER, PASSWORD, testServer.url, REALM)
        assertTrue(dashboard.authorize(token, server).isConnected())
        assertNotNull(token.accessTokenResponseState.value)
        assertEquals(USER, dashboard.getUserInfo().getOrThrow().userId)
    }

    @Test
    fun `a local server is reached with no auth header`() = runBlocking {
        dashboard.authorizeLocally(URI(testServer.url).port.toString())
        assertEquals(LOCAL_USER, dashboard.getUserInfo().getOrThrow().userId)
    }

    @Test
    fun `a result is uploaded, fetched, tagged, named and deleted`() = runBlocking {
        dashboard.authorize(ApiKey(API_KEY), server)
        val key = dashboard.postResult(scan).getOrThrow()
        assertEquals(USER to scan.packageName, key.userId to key.packageName)
        val fetched = dashboard.getResult(key).getOrThrow()
        // Only rule ids are compared, because the fetched result is the library's serializable
        // AxeResult and not the posted class, so the two objects are never equal.
        assertEquals(scan.axeRuleResults.map { it.ruleId }, fetched.axeResult.axeRuleResults.map { it.ruleId })
        assertEquals(key, dashboard.tag(key, setOf("release")).getOrThrow())
        assertEquals("Checkout", dashboard.setScanName(key, "Checkout").getOrThrow().summary.scanName)
        assertTrue(dashboard.deleteResult(key).isSuccess)
        assertTrue(dashboard.getResult(key).isFailure)
    }

    @Test
    fun `after disconnect every call fails with the client-initialisation message`() = runBlocking {
        dashboard.authorize(ApiKey(API_KEY), server)
        dashboard.disconnect()
        // The result id "1" never matches a stored UUID, so a request that did reach the server
        // would fail with a 404 message instead of the one asserted below.
        val key = AxeDevToolsResultKey(USER, scan.packageName, "1")
        assertFalse(dashboard.isConnected())
        listOf(
            dashboard.getResult(key),
            dashboard.postResult(scan),
            dashboard.deleteResult(key),
            dashboard.tag(key, setOf("a")),
            dashboard.setScanName(key, "name"),
            dashboard.getUserInfo(),
        ).forEach { assertEquals("Client Disconnected", it.exceptionOrNull()?.message) }
    }

    @Test
    fun `the blocking calls upload, fetch, tag, name and delete`() {
        val client = AxeDevToolsDashboardClient(ApiKey(API_KEY), testServer.url)
        // !! fails the test with a NullPointerException if the blocking upload gives null.
        val key = client.postResultSync(scan)!!
        assertEquals(scan.packageName, client.getResultSync(key)?.axeResult?.packageName)
        assertEquals(key, client.tagSync(key, setOf("nightly")))
        assertEquals("Nightly", client.setScanNameSync(key, "Nightly")?.summary?.scanName)
        client.deleteResultSync(key)
        // After the delete, the blocking fetch gives null instead of a failure.
        assertNull(client.getResultSync(key))
    }
}
