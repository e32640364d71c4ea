package com.deque.networking.models.auth

/**
 * What AuthHeaderInterceptor sends on every request: the token under the header named authHeader.
 */
interface AuthSource {
    /**
     * Read per request; AccessToken gives "" when it cannot sign in.
     */
    val token: String
    val authHeader: String
}
