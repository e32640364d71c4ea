/*
 * Optional device details and an event time for one analytics event; every field defaults to null.
 */
package com.deque.networking.analytics

data class AmplitudeEventInfoProps(
    val os_name: String? = null,
    val os_version: String? = null,
    val device_brand: String? = null,
    val device_manufacturer: String? = null,
    val device_model: String? = null,
    val time: Long? = null
)
