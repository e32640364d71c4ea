package com.deque.networking

/**
 * Reports this library's failures on stderr.
 */
object AxeLogger {
    /**
     * localizedMessage may be null, which prints as "null".
     */
    fun notAuthenticated(error: Throwable) {
        System.err.println("Axe DevTools Android: User is not authenticated, error reason: ${error.localizedMessage}")
    }
}
