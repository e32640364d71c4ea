package com.deque.networking.models.devtools.serializable

/**
 * The scan result as the backend stores it: the JSON of the posted com.deque.axe.android.AxeResult.
 */
data class AxeResult(val packageName: String, val axeRuleResults: List<AxeRuleResult>)

/**
 * status stays the backend's string, such as "FAIL", not an enum.
 */
data class AxeRuleResult(val ruleId: String, val status: String)
