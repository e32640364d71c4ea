/*
 * Fetches an auth URL from the backend and publishes the latest response through a read-only
 * StateFlow.
 */
package com.deque.networking.models.auth

import com.deque.networking.models.DequeRetrofitBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthUrl(private val backendUrl: String) {

    private var authService: AuthUrlService =
        DequeRetrofitBuilder(backendUrl).client(AuthUrlService::class.java)

    /**
     * Contains the auth url response state values
     */
    val authUrlResponseState: StateFlow<AuthUrlResponse?>
        get() = responseStateFlow

    /**
     * Starts at null and stays null until getAuthUrl completes.
     */
    private var responseState: MutableStateFlow<AuthUrlResponse?> = MutableStateFlow(null)
    private val responseStateFlow = responseState.asStateFlow()

    /**
     * Errors are logged rather than thrown, so callers check authUrlResponseState for null after
     * awaiting this.
     */
    suspend fun getAuthUrl(): AuthUrl {
        // request the auth url.
        val result = authService.authUrl()
        result.exceptionOrNull()?.let {
            System.err.println("Axe DevTools Android: Couldn't request an access token, error reason: ${it.localizedMessage}")
        }

        if(result.isSuccess){
            println("Successfully retrieved auth-url")
        }

        // Overwrites any earlier response, even with null when the call fails.
        responseState.value = result.getOrNull()

        // return the AuthUrl instance for convenience
        return this
    }
}
