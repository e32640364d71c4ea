/*
 * A stored scan's key plus its name, which may be null.
 */
package com.deque.networking.models.devtools.serializable

data class AxeDevToolsResultSummary(val axeDevToolsResultKey: AxeDevToolsResultKey, val scanName: String?)
