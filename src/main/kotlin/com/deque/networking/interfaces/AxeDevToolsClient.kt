/*
 * Declares a client for remote scan results: fetch, post, delete, tag, rename and user lookup,
 * each a suspend call that returns a Result instead of throwing. Default blocking variants wrap
 * these calls in runBlocking, so any implementation gets them for free. The companion holds the
 * backend and frontend URLs and the realm names for each environment.
 */
package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultSummaryResponse
import com.deque.networking.models.devtools.serializable.UserInfo
import kotlinx.coroutines.runBlocking

interface AxeDevToolsClient {

    suspend fun getResult(
        axeDevToolsResultKey: AxeDevToolsResultKey
    ): Result<AxeDevToolsResult>

    suspend fun postResult(axeResult: AxeResult): Result<AxeDevToolsResultKey>

    suspend fun deleteResult(axeDevToolsResultKey: AxeDevToolsResultKey): Result<Unit>

    suspend fun tag(axeDevToolsResultKey: AxeDevToolsResultKey, tags: Set<String>):
            Result<AxeDevToolsResultKey>

    suspend fun setScanName(
        axeDevToolsResultKey: AxeDevToolsResultKey,
        scanName: String
    ): Result<AxeDevToolsResultSummaryResponse>

    suspend fun getUserInfo(): Result<UserInfo>

    /**
     * Blocks the calling thread until getResult completes, so it must not run on a thread that the
     * coroutine needs; a failed Result becomes null and its cause is dropped.
     */
    fun getResultSync(axeDevToolsResultKey: AxeDevToolsResultKey): AxeDevToolsResult? =
        runBlocking {
            getResult(axeDevToolsResultKey).getOrNull()
        }

    fun postResultSync(axeResult: AxeResult): AxeDevToolsResultKey? = runBlocking {
        postResult(axeResult).getOrNull()
    }

    /**
     * The Result from deleteResult is discarded, so the caller cannot tell whether the delete
     * failed.
     */
    fun deleteResultSync(axeDevToolsResultKey: AxeDevToolsResultKey): Unit = runBlocking {
        deleteResult(axeDevToolsResultKey)
    }

    fun tagSync(
        axeDevToolsResultKey: AxeDevToolsResultKey,
        tags: Set<String>
    ): AxeDevToolsResultKey? = runBlocking {
        tag(axeDevToolsResultKey, tags).getOrNull()
    }

    fun setScanNameSync(
        axeDevToolsResultKey: AxeDevToolsResultKey,
        scanName: String
    ): AxeDevToolsResultSummaryResponse? = runBlocking {
        setScanName(axeDevToolsResultKey, scanName).getOrNull()
    }

    companion object {
        const val UP = "UP"
        const val BASE_FRONTEND_URL = "https://app.scanner.example/"

        const val DB_DEFAULT_URL = "https://backend.scanner.example"
        const val DB_QA_URL = "https://qa.scanner-labs.example"
        const val DB_DEV_URL = "https://dev.scanner-labs.example"

        const val DEFAULT_REALM = "axe"
        const val QA_REALM = "axe-qa"

        /**
         * The dev environment reuses the default realm, while QA has its own.
         */
        const val DEV_REALM = DEFAULT_REALM
    }
}
