package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.networking.AxeLogger
import com.deque.networking.analytics.AmplitudeEventConstant
import com.deque.networking.analytics.AmplitudeEventProps
import com.deque.networking.analytics.AmplitudeEventType
import com.deque.networking.analytics.AnalyticsService
import com.deque.networking.models.auth.AuthSource
import com.deque.networking.models.devtools.serializable.AxeDevToolsResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultSummaryResponse
import com.deque.networking.models.devtools.serializable.UserInfo

import kotlinx.coroutines.runBlocking

/**
 * Message used when the client is not initialized.
 */
private const val ADT_CLIENT_INITIALIZATION_ERROR = "Client Disconnected"

/**
 * The Results Dashboard wrapper around the static [AxeDevToolsClient].
 * This Results Dashboard implementation requires a user to authenticate (via the
 * [authorize] function) and provides
 * functions to [getResult], [postResult], [deleteResult], and [tag] results.
 */
public class ResultsDashboard {
    // Auth/Connection Methods

    /**
     * Creates an [AxeDevToolsDashboardClient] with the desired [authSource] and [serverConfig]
     * as a static instance: [axeDevToolsClient].
     * @return a [ResultsDashboard]
     */
    public fun authorize(authSource: AuthSource, serverConfig: ConnectionConfig): ResultsDashboard {
        axeDevToolsClient = initializeClient(authSource, serverConfig.dbUrl)
        return this
    }

    /**
     * Creates an [AxeDevToolsDashboardClient] for a locally hosted server
     * Does not send any authentication headers
     * @return a [ResultsDashboard]
     */
    public fun authorizeLocally(port: String): ResultsDashboard {
        axeDevToolsClient = initializeClient(port)
        return this
    }

    /**
     * Utilizes existing static [AxeDevToolsClient] to determine connection status
     * @return a [Boolean]
     */
    public fun isConnected(): Boolean = runBlocking {
        // With no client installed this returns false without any network call. runBlocking blocks
        // the calling thread for the whole request, so avoid calling this from the main thread.
        return@runBlocking axeDevToolsClient?.let { isUserAuthenticated(it) } ?: false
    }

    /**
     * To retrieve an aXe DevTools result.
     * @param axeDevToolsResultKey the result's unique identifiers
     * @return a [Result]<[AxeDevToolsResult]>
     */
    public suspend fun getResult(
        axeDevToolsResultKey: AxeDevToolsResultKey
    ): Result<AxeDevToolsResult> {
        // The usage event is sent before the client check, so it is recorded even when the call
        // then fails for lack of a client.
        AnalyticsService.sendEvent(
            AmplitudeEventType.SCAN_RETRIEVE
        )
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        // The client is read again after the null check; a disconnect() from another thread in
        // between would make the !! throw.
        val result = axeDevToolsClient!!.getResult(axeDevToolsResultKey)
        result.exceptionOrNull()?.let { error ->
            AnalyticsService.sendEvent(
                AmplitudeEventType.SCAN_RETRIEVE_ERROR,
                eventProps = AmplitudeEventProps(reason = error.message)
            )
        }
        return result
    }

    /**
     * To send a result.
     * @param axeResult the result data to POST
     * @return a [Result]<[AxeDevToolsResultKey]>
     */
    public suspend fun postResult(
        axeResult: AxeResult
    ): Result<AxeDevToolsResultKey> {
        AnalyticsService.sendEvent(
            AmplitudeEventType.SCAN_SEND
        )
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        val result = axeDevToolsClient!!.postResult(axeResult)
        // The key's userId, packageName and resultId are printed to standard output on success; a
        // failed post prints nothing.
        result.onSuccess {
            println(
                "ADT result at: https://results.example/" +
                        "?userId=${it.userId}" +
                        "&packageName=${it.packageName}" +
                        "&resultId=${it.resultId}"
            )
        }
        result.exceptionOrNull()?.let { error ->
            AnalyticsService.sendEvent(
                AmplitudeEventType.SCAN_SEND_ERROR,
                eventProps = AmplitudeEventProps(reason = error.message),
            )
        }
        return result
    }

    /**
     * To delete a result.
     * @param axeDevToolsResultKey the result's unique identifiers
     * @return a [Result]<[Unit]>
     */
    public suspend fun deleteResult(axeDevToolsResultKey: AxeDevToolsResultKey): Result<Unit> {
        AnalyticsService.sendEvent(
            AmplitudeEventType.SCAN_DELETE
        )
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        val result = axeDevToolsClient!!.deleteResult(axeDevToolsResultKey)
        result.exceptionOrNull()?.let { error ->
            AnalyticsService.sendEvent(
                AmplitudeEventType.SCAN_DELETE_ERROR,
                AmplitudeEventProps(reason = error.message)
            )
        }
        return result
    }

    /**
     * To Tag a result.
     * @param axeDevToolsResultKey the result's unique identifiers
     * @param tags the tags to be updated
     * @return a [Result]<[AxeDevToolsResultKey]>
     */
    public suspend fun tag(
        axeDevToolsResultKey: AxeDevToolsResultKey,
        tags: Set<String>
    ): Result<AxeDevToolsResultKey> {
        // The tag list is sent to analytics before the client check.
        AnalyticsService.sendEvent(
            AmplitudeEventType.SCAN_TAG,
            AmplitudeEventProps(tags = tags.toList())
        )
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        // toSet() on a set gives back an equal set, so duplicate tags have already been collapsed
        // by the Set parameter.
        val result = axeDevToolsClient!!.tag(axeDevToolsResultKey, tags.toSet())
        result.exceptionOrNull()?.let { error ->
            AnalyticsService.sendEvent(
                AmplitudeEventType.SCAN_TAG_ERROR,
                AmplitudeEventProps(reason = error.message)
            )
        }
        return result
    }

    /**
     * To setScanName a result.
     * @param axeDevToolsResultKey the result's unique identifiers
     * @param scanName the name to be updated
     * @return a [Result]<[AxeDevToolsResultSummaryResponse]>
     */
    public suspend fun setScanName(
        axeDevToolsResultKey: AxeDevToolsResultKey,
        scanName: String
    ): Result<AxeDevToolsResultSummaryResponse> {
        // The scan name itself goes into the analytics event, not just the fact that it changed.
        AnalyticsService.sendEvent(
            AmplitudeEventType.SCAN_UPDATE_NAME,
            AmplitudeEventProps(scan_name = scanName)
        )
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        val result = axeDevToolsClient!!.setScanName(axeDevToolsResultKey, scanName)
        result.exceptionOrNull()?.let { error ->
            AnalyticsService.sendEvent(
                AmplitudeEventType.SCAN_UPDATE_NAME_ERROR,
                AmplitudeEventProps(reason = error.message)
            )
        }
        return result
    }

    /**
     * To get Userinfo and confirm whether you are connected.
     * @return a [Result]<[UserInfo]> object.
     */
    public suspend fun getUserInfo(): Result<UserInfo> {
        // This call sends no analytics events, unlike the other result operations.
        if (axeDevToolsClient == null) {
            return Result.failure(UninitializedPropertyAccessException(ADT_CLIENT_INITIALIZATION_ERROR))
        }
        return axeDevToolsClient!!.getUserInfo()
    }

    /**
     * Set the static client to null, disconnecting for the client
     */
    public fun disconnect() {
        // Later calls return the "Client Disconnected" failure until authorize or authorizeLocally
        // is called again.
        axeDevToolsClient = null
    }

    /**
     * Runs a blocking user-info request before returning, so authorize() does not return until the
     * server has answered or the request has failed.
     */
    private fun initializeClient(authSource: AuthSource, dbUrl: String): AxeDevToolsClient {
        val client = AxeDevToolsDashboardClient(authSource, dbUrl)
        // An authentication failure is only reported to analytics; the client is still returned
        // and installed, so callers should check isConnected() afterwards.
        checkConnectionStatusAndLogResult(
            axeDevToolsClient = client,
            errorEventType = if (authSource.authHeader == "X-Api-Key") {
                AmplitudeEventType.LOGIN_API_KEY_ERROR
            } else {
                AmplitudeEventType.LOGIN_USERNAME_ERROR
            }
        )
        return client
    }

    private fun initializeClient(port: String): AxeDevToolsClient {
        // The token and header are both empty strings, so AuthHeaderInterceptor adds no header and
        // no analytics check is made for this client.
        return AxeDevToolsDashboardClient(object : AuthSource {
            override val token: String = ""
            override val authHeader: String = ""
        }, "http://localhost:$port")
    }

    private suspend fun isUserAuthenticated(axeDevToolsClient: AxeDevToolsClient): Boolean {
        val getUserResponse = axeDevToolsClient.getUserInfo()
        // A failed request is logged here, and isUserAuthenticated still returns false rather than
        // throwing.
        getUserResponse.exceptionOrNull()?.let {
            AxeLogger.notAuthenticated(it)
        }
        val userInfo: UserInfo? = getUserResponse.getOrNull()
        // A user counts as authenticated only when a user id is present and not blank; a failed
        // call, a null id or a blank id all give false.
        return !userInfo?.userId.isNullOrBlank()
    }

    private fun checkConnectionStatusAndLogResult(
        axeDevToolsClient: AxeDevToolsClient,
        errorEventType: AmplitudeEventType
    ) {

        val userIsAuthenticated = runBlocking {
            isUserAuthenticated(axeDevToolsClient)
        }
        if (!userIsAuthenticated)
            AnalyticsService.sendEvent(
                errorEventType,
                AmplitudeEventProps(reason = AmplitudeEventConstant.USER_NOT_AUTH)
            )
    }

    /**
     * The client lives in the companion object, so every ResultsDashboard instance shares it;
     * authorizing or disconnecting through one instance affects all the others.
     */
    companion object {
        @JvmStatic
        var axeDevToolsClient: AxeDevToolsClient? = null
    }
}
