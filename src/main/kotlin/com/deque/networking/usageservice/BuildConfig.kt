package com.deque.networking.usageservice

import com.deque.networking.analytics.AXE_DEVTOOLS_BUILD_ENV

/**
 * The build environment that picks the usage service URL; the same value as the analytics one.
 */
internal object BuildConfig {
    /**
     * UsageService maps "QA" and "PROD" to their URLs; anything else means dev.
     */
    const val ENV = AXE_DEVTOOLS_BUILD_ENV
}
