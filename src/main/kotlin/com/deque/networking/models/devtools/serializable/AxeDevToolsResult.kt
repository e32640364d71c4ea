/*
 * Pairs a fetched scan with the key it is stored under.
 */
package com.deque.networking.models.devtools.serializable

data class AxeDevToolsResult(val axeResult: AxeResult, val axeDevToolsResultKey: AxeDevToolsResultKey)
