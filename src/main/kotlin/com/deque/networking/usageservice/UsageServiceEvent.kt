package com.deque.networking.usageservice

/**
 * A usage event; eventName is sent as the event of UsageServiceEventV2Data.
 */
data class UsageServiceEvent(val eventName: String)
