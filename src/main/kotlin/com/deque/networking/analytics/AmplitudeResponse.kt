/*
 * Carries a required integer code; the other four fields default to null.
 */
package com.deque.networking.analytics

data class AmplitudeResponse(
  val code: Int,
  val error: String? = null,
  val server_upload_time: Long? = null,
  val payload_size_bytes: Int? = null,
  val events_ingested: Int? = null,
)
