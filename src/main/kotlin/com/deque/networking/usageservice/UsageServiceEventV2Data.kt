/*
 * Holds one usage event for the usage service, carrying the event name, time, user identity and
 * product details, and is posted as the body of sendEvent.
 */
package com.deque.networking.usageservice

import com.deque.networking.analytics.AXE_DEVTOOLS_BUILD_VERSION

/**
 * Only event, dateTime, distinctId and userId have no default, so callers must pass all four;
 * userId may be null, and the optional context fields are null unless set.
 */
data class UsageServiceEventV2Data(
    val event: String,
    val dateTime: Long,
    val distinctId: String,
    val version: String = UsageService.EVENT_V2,
    val productName: String = UsageService.AXE_DEVTOOLS_MOBILE,
    val productComponent: String = UsageService.ANDROID,
    val productComponentVersion: String = AXE_DEVTOOLS_BUILD_VERSION,
    val userId: String?,
    val keycloakId: String? = null,
    val organization: String? = null,
    val department: String? = null,
    val application: String? = null,
    val devInstance: Boolean? = null,
    val sessionId: String? = null,
    val userStatus: String? = null,
    val userJobRole: String? = null,
    val loggedIn : Boolean? = null,
    val applicationProperties: Map<String, Any>? = null
)
