package com.deque.networking.interfaces

/**
 * The results backend to connect to; the known ones stand in [AxeDevToolsClient]'s companion.
 */
data class ConnectionConfig(val dbUrl: String = AxeDevToolsClient.DB_DEFAULT_URL)
