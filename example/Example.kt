// The library's one short example, left out of its jar: it walks every job against a running
// server (such as the stand-in in stubs/) and prints each result.
// Run: ExampleKt URL API_KEY USERNAME PASSWORD
package example

import com.deque.axe.android.AxeResult
import com.deque.axe.android.AxeRuleResult
import com.deque.networking.analytics.AmplitudeClient
import com.deque.networking.analytics.AmplitudeEventInfoProps
import com.deque.networking.analytics.AmplitudeEventType
import com.deque.networking.interfaces.AxeDevToolsDashboardClient
import com.deque.networking.interfaces.ConnectionConfig
import com.deque.networking.interfaces.ResultsDashboard
import com.deque.networking.models.auth.AccessToken
import com.deque.networking.models.auth.ApiKey
import com.deque.networking.models.auth.AuthUrl
import kotlinx.coroutines.runBlocking
import java.net.URI
import kotlin.system.exitProcess

fun main(args: Array<String>) = runBlocking<Unit> {
    // Destructuring an Array calls get(0) to get(3), so fewer than four arguments throw
    // ArrayIndexOutOfBoundsException before any request is made; extra arguments are ignored.
    val (url, key, username, password) = args
    val server = ConnectionConfig(url)
    val dashboard = ResultsDashboard()
    println("wrong API key connected: ${dashboard.authorize(ApiKey("wrong-key"), server).isConnected()}")
    println("API key connected: ${dashboard.authorize(ApiKey(key), server).isConnected()}")
    val token = AccessToken(username, password, url, "axe")
    println("password connected: ${dashboard.authorize(token, server).isConnected()}")

    val shop = AxeResult("com.example.shop", listOf(AxeRuleResult("ColorContrast", "FAIL")))
    val news = AxeResult("com.example.news", listOf(AxeRuleResult("TouchSize", "PASS")))
    // getOrThrow ends the run here if the upload fails, because every later step needs its key;
    // the second upload's Result is only printed, whether it succeeded or failed.
    val posted = dashboard.postResult(shop).getOrThrow()
    println("posted: $posted and ${dashboard.postResult(news)}")
    println("fetched: ${dashboard.getResult(posted)}")
    println("tagged: ${dashboard.tag(posted, setOf("release", "checkout"))}")
    println("named: ${dashboard.setScanName(posted, "Checkout screen")}")
    println("user: ${dashboard.getUserInfo()}")
    println("deleted: ${dashboard.deleteResult(posted)}")
    println("fetched after delete: ${dashboard.getResult(posted)}")
    dashboard.disconnect()
    // ResultsDashboardTest expects every call after disconnect to fail with the message "Client
    // Disconnected".
    println("after disconnect: ${dashboard.getUserInfo()}")
    dashboard.authorizeLocally(URI(url).port.toString())
    println("local user: ${dashboard.getUserInfo()}")

    println("auth url: ${AuthUrl(url).getAuthUrl().authUrlResponseState.value}")
    val device = AmplitudeEventInfoProps(os_name = "Android", os_version = "14", device_model = "Pixel 8")
    println("analytics: ${AmplitudeClient(key, url).sendEvent(AmplitudeEventType.SCAN_SEND, device)}")

    val client = AxeDevToolsDashboardClient(ApiKey(key), url)
    // The tests show the blocking calls give null where the suspending ones give a failure, so !!
    // stops the run with a NullPointerException if the upload fails.
    val synced = client.postResultSync(news)!!
    println("sync posted: $synced, fetched: ${client.getResultSync(synced)}")
    println("sync tagged: ${client.tagSync(synced, setOf("nightly"))}, named: ${client.setScanNameSync(synced, "News")}")
    client.deleteResultSync(synced)
    println("sync fetched after delete: ${client.getResultSync(synced)}")
    // OkHttp's idle threads would otherwise hold the JVM for a minute.
    exitProcess(0)
}
