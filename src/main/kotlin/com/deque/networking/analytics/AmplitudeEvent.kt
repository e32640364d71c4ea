/*
 * One analytics event. app_version and platform default to fixed constants, and every device
 * field, time and event_properties default to null, so callers set only what they know.
 */
package com.deque.networking.analytics

data class AmplitudeEvent(
    val user_id: String,
    val event_type: String,
    val session_id: Long,
    val app_version: String = AXE_DEVTOOLS_BUILD_VERSION,
    val platform: String = AmplitudeEventConstant.PLATFORM_ANDROID,
    val os_name: String? = null,
    val os_version: String? = null,
    val device_brand: String? = null,
    val device_manufacturer: String? = null,
    val device_model: String? = null,
    val time: Long? = null,
    val event_properties: AmplitudeEventProps? = null
)
