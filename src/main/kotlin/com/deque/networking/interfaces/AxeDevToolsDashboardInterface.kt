/*
 * Declares the dashboard's HTTP endpoints for Retrofit: uploading, fetching, deleting, tagging and
 * renaming axe results, listing summaries for a user, and reading the current user. A result is
 * addressed by userId, packageName and resultId path segments, each filled from the matching @Path
 * parameter. Every method is suspend and declares a Result return, so the Retrofit setup that
 * builds the instance decides how bodies and errors become those values.
 */
package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultSummary
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultSummaryResponse
import com.deque.networking.models.devtools.serializable.UserInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AxeDevToolsDashboardInterface {
    /**
     * Sends the scan as the JSON body; the reply is the key that later calls use to address the
     * stored result.
     */
    @POST("/attest/result/axe")
    @Headers("Content-Type: application/json")
    suspend fun uploadResult(
        @Body axeResult: AxeResult
    ): Result<AxeDevToolsResultKey>

    @DELETE("/attest/result/{userId}/{packageName}/{resultId}")
    @Headers("Content-Type: application/json")
    suspend fun deleteResult(
        @Path("userId") userId: String,
        @Path("packageName") packageName: String,
        @Path("resultId") resultId: String,
    ): Result<Unit>

    /**
     * Returns the serializable AxeResult model, not the com.deque.axe.android.AxeResult imported
     * above; the qualified name keeps the two apart.
     */
    @GET("/attest/result/axe/{userId}/{packageName}/{resultId}")
    @Headers("Content-Type: application/json")
    suspend fun getAxeDevToolsResultAxe(
        @Path("userId") userId: String,
        @Path("packageName") packageName: String,
        @Path("resultId") resultId: String,
    ): Result<com.deque.networking.models.devtools.serializable.AxeResult>

    /**
     * The body is declared nullable, though AxeDevToolsDashboardClient always passes a non-null
     * set.
     */
    @POST("/attest/result/tag/{userId}/{packageName}/{resultId}")
    @Headers("Content-Type: application/json")
    suspend fun postAxeDevToolsResultTag(
        @Path("userId") userId: String,
        @Path("packageName") packageName: String,
        @Path("resultId") resultId: String,
        @Body tags: Set<String>?
    ): Result<AxeDevToolsResultKey>

    /**
     * The user is sent as a query parameter, not as a path segment.
     */
    @GET("/attest/results/summaries")
    @Headers("Content-Type: application/json")
    suspend fun getSummariesByUser(
        @Query("user") user: String,
    ): Result<List<AxeDevToolsResultSummary>>

    /**
     * Only this endpoint declares a text/plain body, so scanName is sent as plain text rather than
     * JSON.
     */
    @PUT("/attest/results/summaries/{userId}/{packageName}/{resultId}/name")
    @Headers("Content-Type: text/plain")
    suspend fun setScanName(
        @Path("userId") userId: String,
        @Path("packageName") packageName: String,
        @Path("resultId") resultId: String,
        @Body scanName: String,
    ): Result<AxeDevToolsResultSummaryResponse>

    /**
     * The only endpoint without a Content-Type header; ResultsDashboard treats a non-blank userId
     * in this reply as a working connection.
     */
    @GET("/attest/user")
    suspend fun getUserInfo(): Result<UserInfo>
}
