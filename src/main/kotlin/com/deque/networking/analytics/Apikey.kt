/*
 * Constants for the build environment, the build version and the analytics API key.
 */
package com.deque.networking.analytics

internal const val AXE_DEVTOOLS_BUILD_ENV = "PROD"
internal const val AXE_DEVTOOLS_BUILD_VERSION = "8.3.1"
internal const val AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY"
