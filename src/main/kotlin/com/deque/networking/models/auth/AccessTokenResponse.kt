package com.deque.networking.models.auth

import com.google.gson.annotations.SerializedName

/**
 * The token endpoint's answer; lifetimes are in seconds.
 */
data class AccessTokenResponse(
    @SerializedName("access_token") val accessTokenValue: String,
    @SerializedName("expires_in") val expiresIn: Int?,
    @SerializedName("refresh_expires_in") val refreshExpiresIn: Int?,
    @SerializedName("refresh_token") val refreshToken: String?,
)
