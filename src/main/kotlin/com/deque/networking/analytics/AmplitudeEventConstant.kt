/*
 * Holds shared string values for analytics: the platform and OS names, four scan-type labels and
 * two error messages. PLATFORM_ANDROID is the default for AmplitudeEvent.platform.
 */
package com.deque.networking.analytics

object AmplitudeEventConstant {
    const val PLATFORM_ANDROID: String = "Android"
    const val OS_NAME_ANDROID: String = "Android"

    const val SCAN_TYPE_IMPERATIVE: String = "Imperative"
    const val SCAN_TYPE_DECLARATIVE: String = "Declarative"
    const val SCAN_TYPE_INSTRUMENTATION: String = "Instrumentation"
    const val SCAN_TYPE_APP: String = "App"

    const val USER_NOT_AUTH: String = "User is not authenticated."
    const val BACKEND_IS_DOWN: String = "The backend is down."
}
