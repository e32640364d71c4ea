package com.deque.networking.interfaces

/**
 * Message used when the client is not initialized.
 */
private const val ADT_CLIENT_INITIALIZATION_ERROR = "Client Disconnected"
