/*
 * Request body that pairs the API key with a list of events. AmplitudeClient puts exactly one
 * event in each body.
 */
package com.deque.networking.analytics

data class AmplitudeData(
    val api_key: String,
    val events: List<AmplitudeEvent>
)
