/*
 * Sends analytics events through an Amplitude client on IO threads, launched from a main-thread
 * scope. Every send and every queued rule error is dropped while userId is empty or
 * Config.UNDER_TEST is true, so setUserInfo must be called first. Device details stored by
 * setDeviceInfo are attached to each later event. Rule errors build up in ruleErrorLog and go out
 * as one SCAN_CREATE_ERROR event, after which the list is cleared.
 */
package com.deque.networking.analytics

import com.deque.axe.android.constants.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal object AnalyticsService {
  private const val BASE_URL = "https://api2.amplitude.com/"
  private val amplitudeClient = AmplitudeClient(AMPLITUDE_API_KEY, BASE_URL)
  private val scope = MainScope() // default to "Dispatchers.Main"
  private var eventInfoProps: AmplitudeEventInfoProps? = null
  internal val ruleErrorLog: MutableList<String> = mutableListOf()
  internal var userId = ""

  @JvmStatic
  @JvmOverloads
  fun sendEvent(
    eventType: AmplitudeEventType,
    eventProps: AmplitudeEventProps? = null,
  ): Job? {
    if (notAuthorizedUser()) return null
    if (skipDuringTestInProduction()) return null
    // Launching on Dispatchers.IO keeps the network call off the main thread, and the returned Job
    // lets callers react when the send finishes.
    return scope.launch(Dispatchers.IO) {
      amplitudeClient.sendEvent(eventType, eventInfoProps, eventProps)
    }
  }

  // batch failed rule errors (error msg String) while processing results and send them once
  // to avoid making too many network calls.
  // Note that the errors are cleared when this job is done.
  @JvmStatic
  fun addRuleError(msg: String) {
    if (notAuthorizedUser()) return
    if (skipDuringTestInProduction()) return
    ruleErrorLog.add(msg)
  }

  // call this before clearing ruleErrorLog
  @JvmStatic
  fun sendRuleErrorLog(scanType: String?) {
    if (ruleErrorLog.isEmpty()) return
    // Clearing waits until the job completes; when sendEvent returns null, the errors stay in the
    // list.
    sendEvent(
      AmplitudeEventType.SCAN_CREATE_ERROR,
      AmplitudeEventProps(scan_type = scanType, logs = ruleErrorLog)
    )?.invokeOnCompletion { ruleErrorLog.clear() }
  }

  @JvmStatic
  fun setDeviceInfo(
    osName: String?,
    osVersion: String?,
    deviceBrand: String?,
    deviceManufacturer: String?,
    deviceModel: String?,
  ) {
    eventInfoProps = AmplitudeEventInfoProps(
      os_name = osName, os_version = osVersion,
      device_brand = deviceBrand, device_manufacturer = deviceManufacturer,
      device_model = deviceModel,
    )
  }

  private fun notAuthorizedUser() = userId.isEmpty()

  private fun skipDuringTestInProduction() = Config.UNDER_TEST

  @JvmStatic
  fun setUserInfo(userId: String) {
    this.userId = userId
  }
}
