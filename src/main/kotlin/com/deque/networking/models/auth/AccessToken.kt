package com.deque.networking.models.auth

import com.deque.networking.models.DequeRetrofitBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

/**
 * An [AccessToken] instance responsible for fetching an OAuth access token. The [fetch] method
 * uses the refresh token while the current token can still be refreshed, and otherwise requests
 * a new token with the username and password, so there's no need to manage them separately.
 */
class AccessToken: AuthSource {
    companion object {
        @JvmStatic
        val DEFAULT_URL: String = "https://auth.vendor.example"
        @JvmStatic
        val QA_URL: String = "https://auth-qa.vendorlabs.example"
        @JvmStatic
        val DEV_URL: String = "https://auth.vendorlabs.example"
    }

    private val backendUrl: String

    private val realm: String
    private var tokenService: AccessTokenService
    private var issuedAtSeconds: Long? = null
    /**
     * Used as client_id for both grants unless the five-argument constructor overrides it.
     */
    private var clientId: String = "mobile"
    private var username: String = ""
    private var password: String = ""

    /**
     * Contains the access token state values
     */
    val accessTokenResponseState: StateFlow<AccessTokenResponse?>
        get() = tokenResponseStateFlow

    private var tokenResponseState: MutableStateFlow<AccessTokenResponse?> = MutableStateFlow(null)
    private val tokenResponseStateFlow = tokenResponseState.asStateFlow()

    override val authHeader: String
        get() = "authorization"

    /**
     * Returns the bearer token, fetching a new one first if the current token isn't valid. Returns
     * an empty string ("") if no token could be retrieved.
     */
    override val token: String
        get() {
            // This runs a blocking fetch on the calling thread whenever the token is expired or
            // absent.
            if(!isValid()){
                runBlocking {
                    fetch()
                }
            }
            return this.bearerToken()
        }

    constructor(backendUrl: String, realm: String) {
        this.backendUrl = backendUrl
        this.realm = realm
        tokenService = DequeRetrofitBuilder(this.backendUrl).client(AccessTokenService::class.java)
    }

    constructor(
        accessTokenResponse: AccessTokenResponse,
        backendUrl: String,
        realm: String) : this(backendUrl, realm) {
        // The issue time is taken at construction, so a passed-in response's lifetimes are counted
        // from now, not from when the server issued it.
        issuedAtSeconds = System.currentTimeMillis() / 1000
        tokenResponseState.value = accessTokenResponse
    }

    /**
     * Creates an instance that requests access tokens with the given username and password.
     */
    constructor(
        username: String,
        password: String,
        backendUrl: String,
        realm: String,
    ): this(backendUrl, realm) {
        this.username = username
        this.password = password
    }

    constructor(
        username: String,
        password: String,
        realm: String,
        clientId: String,
        backendUrl: String): this(backendUrl, realm) {
        this.username = username
        this.password = password
        this.clientId = clientId
    }

    // ********* Token validation **********
    private fun isTokenAlive(expiresIn: Int?) : Boolean {
        // A response without this lifetime field is treated as expired.
        expiresIn?: return false

        // With no issue time recorded the expiry is 0, so the token counts as dead; e.g. issued at
        // 1000 s with expiresIn 300 stays alive until 1300 s.
        val exp: Long = issuedAtSeconds?.plus(expiresIn) ?: 0
        val nowSeconds: Long = System.currentTimeMillis() / 1000

        // Return false if expired
        return nowSeconds < exp
    }

    /**
     * True only while the access token's expiresIn window, counted from the recorded issue time,
     * has not passed.
     */
    fun isValid() : Boolean {
        return isTokenAlive(tokenResponseState.value?.expiresIn)
    }

    fun isRefreshable() : Boolean {
        return isTokenAlive(tokenResponseState.value?.refreshExpiresIn)
    }

    suspend fun fetch() : AccessToken {
        if (isValid()) {
            // no work to be done.
            return this
        }
        // The refresh token is used only while its own lifetime is running; after that the
        // password grant is the only way left.
        if (isRefreshable()) {
            // refreshes token
            val result = tokenService.accessToken(
                realm,
                "refresh_token",
                clientId,
                tokenResponseState.value?.refreshToken!!)

            result.exceptionOrNull()?.let {
                System.err.println("Axe DevTools Android: Couldn't refresh access token, error reason: ${it.localizedMessage}")
            }

            // The issue time moves only on success; on failure the state becomes null, so both
            // isValid() and isRefreshable() turn false and the next call falls back to the
            // password grant.
            if (result.isSuccess) {
                issuedAtSeconds = System.currentTimeMillis() / 1000
            }

            // A failed call clears the stored response, not just leaves the old one in place.
            tokenResponseState.value = result.getOrNull()

            // return the token for possible chaining
            return this
        }

        // request new access token.
        val result = tokenService.accessToken(realm, "password", clientId, username, password)
        result.exceptionOrNull()?.let {
            System.err.println("Axe DevTools Android: Couldn't request an access token, error reason: ${it.localizedMessage}")
        }

        // Like the refresh branch, a failed request nulls the state and bearerToken() then returns
        // "".
        if(result.isSuccess){
            issuedAtSeconds = System.currentTimeMillis() / 1000

        }

        tokenResponseState.value = result.getOrNull()

        // return the token for possible chaining
        return this
    }

    /**
     * Blocks the current thread until fetch() completes.
     */
    fun fetchSync() : AccessToken {
        return runBlocking {
            fetch()
        }
    }

    /**
     * Empty string signals no token; otherwise the value is prefixed with the Bearer scheme.
     */
    private fun bearerToken(): String {
        if (this.tokenResponseState.value == null) {
            return ""
        }
        return "Bearer " + this.tokenResponseState.value?.accessTokenValue
    }
}
