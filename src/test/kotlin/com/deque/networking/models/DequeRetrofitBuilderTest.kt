/*
 * Checks that services built by DequeRetrofitBuilder turn a 404 answer, a request that Retrofit
 * rejects and a refused connection into failed Results instead of thrown exceptions.
 */
package com.deque.networking.models

import com.deque.networking.interfaces.AxeDevToolsDashboardInterface
import com.deque.networking.testServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import retrofit2.HttpException
import java.net.ServerSocket

class DequeRetrofitBuilderTest {
    @Test
    fun `a non-2xx answer, an unsendable request and a refused connection come back as failures`() = runBlocking {
        val service = DequeRetrofitBuilder(testServer.url).client(AxeDevToolsDashboardInterface::class.java)
        val missing = service.getAxeDevToolsResultAxe("local", "com.example", "none").exceptionOrNull()
        // The cast throws ClassCastException, failing the test, if the failure holds anything
        // other than an HttpException.
        assertEquals(404, (missing as HttpException).code())
        // Retrofit refuses a ".." path segment, so this call fails before it can suspend.
        val unsent = service.getAxeDevToolsResultAxe("local", "com.example", "..").exceptionOrNull()
        assertTrue(unsent is IllegalArgumentException)

        // Binding to port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it, so the connection is refused unless another process takes that port
        // first.
        val closedPort = ServerSocket(0).use { it.localPort }
        val refused = DequeRetrofitBuilder("http://127.0.0.1:$closedPort")
            .client(AxeDevToolsDashboardInterface::class.java).getUserInfo()
        // A refused connection raises ConnectException, which is a subclass of IOException.
        assertTrue(refused.exceptionOrNull() is java.io.IOException)
    }
}
