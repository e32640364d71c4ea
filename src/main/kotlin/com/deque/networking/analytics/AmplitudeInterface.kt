/*
 * Declares a Retrofit suspend call that posts an AmplitudeData body as JSON and returns a Result
 * of AmplitudeResponse.
 */
package com.deque.networking.analytics

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AmplitudeInterface {
    @POST("/2/httpapi")
    @Headers("Content-Type: application/json")
    suspend fun sendEvent(@Body data: AmplitudeData): Result<AmplitudeResponse>
}
