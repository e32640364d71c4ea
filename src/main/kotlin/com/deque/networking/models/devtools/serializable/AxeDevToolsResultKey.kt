/*
 * Identifies one stored scan by owner, scanned package and result id.
 */
package com.deque.networking.models.devtools.serializable

data class AxeDevToolsResultKey(val userId: String, val packageName: String, val resultId: String)
