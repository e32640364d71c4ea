package com.deque.networking.models.devtools.serializable

/**
 * The backend's answer to a name update: the summary as it now stands.
 */
data class AxeDevToolsResultSummaryResponse(val summary: AxeDevToolsResultSummary)
