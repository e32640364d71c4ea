/*
 * Adapts the Retrofit-style AxeDevToolsDashboardInterface to the AxeDevToolsClient contract. The
 * constructor builds one interface instance from backendUrl and an AuthHeaderInterceptor wrapping
 * authSource, and every method reuses that instance. Methods that take an AxeDevToolsResultKey
 * split it into userId, packageName and resultId path arguments, in that order. Most methods pass
 * the interface's Result straight back; getResult wraps its success value and postResult rebuilds
 * its failure.
 */
package com.deque.networking.interfaces

import com.deque.axe.android.AxeResult
import com.deque.networking.models.DequeRetrofitBuilder
import com.deque.networking.models.auth.AuthSource
import com.deque.networking.models.devtools.serializable.AxeDevToolsResult
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultKey
import com.deque.networking.models.devtools.serializable.AxeDevToolsResultSummaryResponse
import com.deque.networking.models.devtools.serializable.UserInfo

class AxeDevToolsDashboardClient(authSource: AuthSource, backendUrl: String) : AxeDevToolsClient {
    /**
     * Built once in init, so every request from this client goes to the same backendUrl with the
     * same auth interceptor.
     */
    private val axeDevToolsDashboardInterface: AxeDevToolsDashboardInterface

    init {
        axeDevToolsDashboardInterface = DequeRetrofitBuilder(
            backendUrl,
            AuthHeaderInterceptor(authSource)
        ).okHttpBuilder().client(AxeDevToolsDashboardInterface::class.java)
    }

    /**
     * Fetches the stored axe result and, on success, pairs it with the key used to fetch it in an
     * AxeDevToolsResult.
     */
    override suspend fun getResult(axeDevToolsResultKey: AxeDevToolsResultKey): Result<AxeDevToolsResult> {
        val resp = axeDevToolsDashboardInterface.getAxeDevToolsResultAxe(
            axeDevToolsResultKey.userId,
            axeDevToolsResultKey.packageName,
            axeDevToolsResultKey.resultId,
        )
        val result = resp.getOrNull()
        return when (result) {
            // A null value marks a failed call, so the failure is rebuilt from its exception; resp
            // cannot be returned as is because its value type differs from
            // Result<AxeDevToolsResult>.
            null -> Result.failure(resp.exceptionOrNull()!!)
            else -> Result.success(AxeDevToolsResult(result, axeDevToolsResultKey))
        }
    }

    override suspend fun postResult(axeResult: AxeResult): Result<AxeDevToolsResultKey> {
        val resp = axeDevToolsDashboardInterface.uploadResult(axeResult)
        // On success resp already has the needed type and is returned unchanged.
        return when (resp.getOrNull()) {
            null -> Result.failure(resp.exceptionOrNull()!!)
            else -> resp
        }
    }

    override suspend fun deleteResult(axeDevToolsResultKey: AxeDevToolsResultKey): Result<Unit> {
        // The interface's Result is returned untouched; tag, setScanName and getUserInfo work the
        // same way.
        return axeDevToolsDashboardInterface.deleteResult(
            axeDevToolsResultKey.userId,
            axeDevToolsResultKey.packageName,
            axeDevToolsResultKey.resultId,
        )
    }

    override suspend fun tag(axeDevToolsResultKey: AxeDevToolsResultKey, tags: Set<String>): Result<AxeDevToolsResultKey> {
        // The tags set becomes the JSON request body.
        return axeDevToolsDashboardInterface.postAxeDevToolsResultTag(
            axeDevToolsResultKey.userId,
            axeDevToolsResultKey.packageName,
            axeDevToolsResultKey.resultId,
            tags,
        )
    }

    override suspend fun setScanName(axeDevToolsResultKey: AxeDevToolsResultKey, scanName: String): Result<AxeDevToolsResultSummaryResponse> {
        // scanName goes out as the text/plain request body.
        return axeDevToolsDashboardInterface.setScanName(
            axeDevToolsResultKey.userId,
            axeDevToolsResultKey.packageName,
            axeDevToolsResultKey.resultId,
            scanName
        )
    }

    override suspend fun getUserInfo(): Result<UserInfo> {
        return axeDevToolsDashboardInterface.getUserInfo()
    }
}
