/*
 * Retrofit GET for the auth URL, returned wrapped in a Result.
 */
package com.deque.networking.models.auth

import retrofit2.http.GET

interface AuthUrlService {

    @GET(value = "/auth-url")
    suspend fun authUrl(): Result<AuthUrlResponse?>
}
