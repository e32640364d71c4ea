// Stand-in for the host SDK's build settings, which no registry serves: only the flag that this
// library reads.
package com.deque.axe.android.constants

object Config {
    /** While set, AnalyticsService and UsageService drop every event. */
    @JvmStatic
    var UNDER_TEST: Boolean = false
}
