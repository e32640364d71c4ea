/*
 * Builds analytics events and posts them through a Retrofit interface created for the given base
 * URL. Each sendEvent call wraps one event, together with the API key, in an AmplitudeData body.
 * The event carries the shared AnalyticsService user id, this client's session id and any device
 * fields the caller passes.
 */
package com.deque.networking.analytics

import com.deque.networking.models.DequeRetrofitBuilder

class AmplitudeClient(
    private val apiKey: String,
    private val baseUrl: String
) {
    private val amplitudeInterface = DequeRetrofitBuilder(baseUrl)
        .client(AmplitudeInterface::class.java)
    /**
     * The first sendEvent call fixes this value, so every event from one client instance shares
     * it, and a new instance starts a new session.
     */
    private val sessionId: Long by lazy { System.currentTimeMillis() }

    suspend fun sendEvent(
        eventType: AmplitudeEventType,
        eventInfoProps: AmplitudeEventInfoProps? = null,
        eventProps: AmplitudeEventProps? = null
    ): Result<AmplitudeResponse> {
        // When eventInfoProps is null, the device fields stay null and time falls back to now. The
        // same fallback applies when only its time is null.
        val data = AmplitudeData(
            api_key = apiKey,
            events = listOf(
                AmplitudeEvent(
                    user_id = AnalyticsService.userId,
                    event_type = eventType.eventName,
                    session_id = sessionId,
                    os_name = eventInfoProps?.os_name,
                    os_version = eventInfoProps?.os_version,
                    device_brand = eventInfoProps?.device_brand,
                    device_manufacturer = eventInfoProps?.device_manufacturer,
                    device_model = eventInfoProps?.device_model,
                    time = eventInfoProps?.time ?: System.currentTimeMillis(),
                    event_properties = eventProps
                )
            )
        )

        // The Result is passed back unchanged, without retry.
        return amplitudeInterface.sendEvent(data)
    }
}
