package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class ResultsDashboardTest {
    private val key = AxeDevToolsResultKey("user", "com.example.app", "1")

    @Test
    fun `after disconnect every call fails with the client-initialisation message`() = runBlocking {
        val dashboard = ResultsDashboard()
        dashboard.disconnect()
        assertFalse(dashboard.isConnected())
        listOf(
            dashboard.getResult(key),
            dashboard.postResult(AxeResult("com.example.app", emptyList())),
            dashboard.deleteResult(key),
            dashboard.tag(key, setOf("a")),
            dashboard.setScanName(key, "name"),
            dashboard.getUserInfo(),
        ).forEach { assertEquals("Client Disconnected", it.exceptionOrNull()?.message) }
    }
}
