package com.deque.networking.models.auth

import com.deque.networking.PASSWORD
import com.deque.networking.REALM
import com.deque.networking.USER
import com.deque.networking.testServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import stubs.StandInServer

class AuthTest {
    @Test
    fun `a valid token is reused, a wrong password gives no token`() {
        val token = AccessToken(USER, PASSWORD, testServer.url, REALM)
        // The first read signs in; the second must return the same still-valid token.
        val first = token.token
        assertNotEquals("", first)
        assertEquals(first, token.token)
        // A failed sign-in gives an empty string, not null or an exception.
        assertEquals("", AccessToken(USER, "wrong", testServer.url, REALM).token)
    }

    @Test
    fun `an expired token is refreshed, and a failed refresh falls back to the password grant`() = runBlocking {
        // Access tokens expire at once; refresh tokens last a minute and serve once.
        val server = StandInServer(0, "key", USER, PASSWORD, 0, 60).start()
        try {
            // fetch returns the AccessToken itself, so its state can be read at once.
            val token = AccessToken(USER, PASSWORD, server.url, REALM).fetch()
            val issued = token.accessTokenResponseState.value!!
            // Without a user name and password only the refresh grant can give a new token.
            val refreshed = AccessToken(issued, server.url, REALM).fetch().accessTokenResponseState.value
            // A different value shows a new token was issued, not the old one returned.
            assertNotEquals(issued.accessTokenValue, refreshed!!.accessTokenValue)
            // That spent the refresh token, so this refresh fails and clears the state...
            assertNull(token.fetch().accessTokenResponseState.value)
            // ...and the next fetch signs in again with the password.
            assertNotNull(token.fetch().accessTokenResponseState.value)
        } finally {
            // This server is not the shared one, so the test stops it itself.
            server.stop()
        }
    }

    @Test
    fun `getAuthUrl fills the response state with where to sign in`() = runBlocking {
        assertEquals(testServer.url, AuthUrl(testServer.url).getAuthUrl().authUrlResponseState.value?.url)
    }
}
