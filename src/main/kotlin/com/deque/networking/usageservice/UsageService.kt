/*
 * Reports usage events unless running under test, in the noauth flavor or without an organization
 * id; otherwise it posts the event on the IO dispatcher through a client whose base URL follows
 * the build environment. The organization id lives in the companion, is set by each constructor
 * and is read by the client at send time, so all instances share it.
 */
package com.deque.networking.usageservice

import com.deque.axe.android.constants.Config
import com.deque.networking.utils.DistinctId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal open class UsageService(val config: UsageServiceConfig) {
    private var usageServiceClient: UsageServiceClient
    private val scope = MainScope()

    private var baseUrl = SERVICE_PROD_URL
    private var buildFlavor = "auth"

    init {
        // Any ENV other than QA or PROD falls back to the dev URL.
        baseUrl = when (BuildConfig.ENV) {
            "QA" -> SERVICE_QA_URL
            "PROD" -> SERVICE_PROD_URL
            else -> SERVICE_DEV_URL
        }
        buildFlavor = config.buildFlavor
        usageServiceClient = UsageServiceClient(baseUrl)
        // Overwrites the shared id, so the most recently constructed service wins.
        orgId = config.usageServiceOrg

    }

    /**
     * The primary init still builds a default client first, and this one then replaces it.
     */
    constructor(config: UsageServiceConfig, client: UsageServiceClient) : this (config) {
        this.usageServiceClient = client
    }
    /**
     * Sends request to usage service to store
     * @param event UsageServiceEvent - Event name and dimensions
     */
    fun sendEvent(event: UsageServiceEvent): Job? {
        // Returns null without launching anything, so callers must allow a null Job.
        if(skipDuringTestInProduction()) {
            return null
        }

        // ensure we don't send requests for the noauth build or when no org id is set
        if(ignoreNoAuthRequestsOrNoOrgId()) {
            return null
        }

        return scope.launch(Dispatchers.IO) {
            usageServiceClient.sendEvent(event, config.userEmail)
        }
    }

    private fun ignoreNoAuthRequestsOrNoOrgId() = buildFlavor == "noauth" || orgId == null

    private fun skipDuringTestInProduction() = Config.UNDER_TEST

    companion object {
        const val AXE_DEVTOOLS_MOBILE = "axe-devtools-mobile"
        const val ANDROID = "sdk-android"
        const val EVENT_V2 = "v2"
        const val SERVICE_PROD_URL = "https://usage.deque.com"
        const val SERVICE_QA_URL = "https://usage-qa.dequelabs.com"
        const val SERVICE_DEV_URL = "https://usage.dequelabs.com"
        var orgId: String? = null

        internal fun getDistinctId() = DistinctId("", "").toString()

    }
}
