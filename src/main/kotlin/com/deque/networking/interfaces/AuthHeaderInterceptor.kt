package com.deque.networking.interfaces

import com.deque.networking.models.auth.AuthSource
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthHeaderInterceptor(
    private val authSource: AuthSource
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Token and header name are read again on every request, so a changed token applies to the
        // next call. An empty header name (a local server) sends the request without one.
        val authToken = authSource.token
        val authHeader = authSource.authHeader
        if (authHeader.isEmpty()) return chain.proceed(chain.request())
        val newRequest =
            chain.request().newBuilder().addHeader(authHeader, authToken).build()
        return chain.proceed(newRequest)
    }
}
