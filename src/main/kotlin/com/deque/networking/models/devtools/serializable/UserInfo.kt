/*
 * The backend's answer about the caller, whose userId may be null.
 */
package com.deque.networking.models.devtools.serializable

data class UserInfo(val userId: String?)
