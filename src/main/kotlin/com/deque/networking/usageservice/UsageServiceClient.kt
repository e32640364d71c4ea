/*
 * Builds a V2 payload stamped with the current epoch milliseconds, the distinct id, the shared
 * organization id and the email as user id, then sends it through the Retrofit interface.
 */
package com.deque.networking.usageservice

import com.deque.networking.models.DequeRetrofitBuilder

internal class UsageServiceClient(private val baseUrl: String) {

    private val usageServiceInterface = DequeRetrofitBuilder(baseUrl).client(UsageServiceInterface::class.java)

    suspend fun sendEvent(event: UsageServiceEvent, userEmail: String): Result<String>? {
        val data = UsageServiceEventV2Data(
            event = event.eventName,
            dateTime = System.currentTimeMillis(),
            distinctId = UsageService.getDistinctId(),
            organization = UsageService.orgId,
            userId = userEmail,
        )

        return usageServiceInterface.sendEvent(data)

    }

}
