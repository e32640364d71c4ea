package com.deque.networking.usageservice

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**  Posts usage-logging events to the usage service.
 */
interface UsageServiceInterface {

  /**
   * Marks the serialized body as JSON. It is a suspend call, and the caller must handle a null
   * return.
   */
  @Headers("Content-Type: application/json")
  @POST("/v2/event")
  suspend fun sendEvent(@Body data: UsageServiceEventV2Data): Result<String>?
}
