/*
 * Declares Retrofit calls to a realm's OpenID Connect token endpoint, both sending form-encoded
 * fields by POST.
 */
package com.deque.networking.models.auth

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface AccessTokenService {
    companion object

    /**
     * Password grant overload; encoded = true puts realm into the path as given, without escaping.
     */
    @FormUrlEncoded
    @POST("/auth/realms/{realm}/protocol/openid-connect/token")
    suspend fun accessToken(
        @Path(value = "realm", encoded = true) realm: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Result<AccessTokenResponse?>

    /**
     * Refresh overload: same path, but sends a refresh token instead of credentials, so grantType
     * should be "refresh_token".
     */
    @FormUrlEncoded
    @POST("/auth/realms/{realm}/protocol/openid-connect/token")
    suspend fun accessToken(
        @Path(value = "realm", encoded = true) realm: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String
    ): Result<AccessTokenResponse?>
}
