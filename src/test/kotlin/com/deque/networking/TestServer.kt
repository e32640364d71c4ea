package com.deque.networking

import stubs.StandInServer

/**
 * These must match the key, user and password the shared server is started with.
 */
const val API_KEY = "test-key"
const val USER = "alice"
const val PASSWORD = "secret"
const val REALM = "axe"

/** One stand-in server for the tests, on a free port of 127.0.0.1, with lasting tokens. */
val testServer: StandInServer by lazy { StandInServer(0, API_KEY, USER, PASSWORD, 300, 1800).start() }
