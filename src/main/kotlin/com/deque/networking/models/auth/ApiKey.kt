/*
 * Supplies a fixed API key, sent unchanged as the X-Api-Key header value.
 */
package com.deque.networking.models.auth

data class ApiKey(private val apiKey: String) : AuthSource {

    override val authHeader: String
        get() = "X-Api-Key"

    override val token: String
        get() {
            return apiKey
        }

}
