package com.deque.networking.utils

import java.util.UUID

/**
 * The distinct id of usage events: the user id, else the device id, else an id generated once
 * for this process, so events without either still share one real id.
 */
class DistinctId(private val userId: String, private val deviceId: String) {
    /**
     * ifBlank also skips whitespace-only ids: (" ", "dev-1") gives "dev-1".
     */
    override fun toString(): String = userId.ifBlank { deviceId.ifBlank { GENERATED_ID } }

    private companion object {
        val GENERATED_ID: String = UUID.randomUUID().toString()
    }
}
