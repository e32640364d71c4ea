// Stand-in for the host SDK's scan result, which no registry serves: just enough fields for a
// posted scan to come back recognisably.
package com.deque.axe.android

data class AxeResult(val packageName: String, val axeRuleResults: List<AxeRuleResult>)

data class AxeRuleResult(val ruleId: String, val status: String)
