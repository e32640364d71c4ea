package com.deque.networking.models.auth

/**
 * The answer of GET /auth-url: where to sign in.
 */
data class AuthUrlResponse(val url: String)
