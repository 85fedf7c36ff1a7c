package com.galrevan.network

import com.galrevan.model.TokenStore
import com.galrevan.network.dto.RefreshIn
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The typed-client assembly the UI talks to.
 *
 * The split between [bareApi] and [api] is enforced at the OkHttp level:
 *
 * - [bareApi] carries NO [BearerInterceptor] and NO [TokenAuthenticator]. [SessionManager] uses it as
 *   its refresh-RPC sender, so a 401 from a refresh never re-enters the authenticator.
 *
 * - [api] carries [BearerInterceptor] (attach current access token) and [TokenAuthenticator].
 *
 * The refresh RPC is a blocking call: the suspend `bareApi.refresh(...)` is bridged with [runBlocking]
 * and its outcome mapped into [RefreshResult].
 */
class ApiClient(
    serverOrigin: String,
    store: TokenStore,
    baseClient: OkHttpClient = OkHttpClient(),
) {
    private val baseUrl: String = ApiConfig.baseUrl(serverOrigin)
    /**
     * Both clients share this factory, so they decode with the same ApiJson settings.
     */
    private val converterFactory = apiJson.asConverterFactory("application/json".toMediaType())

    /** Transport without bearer or authenticator, used for the refresh RPC. */
    private val bareApi: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            baseClient.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build(),
        )
        .addConverterFactory(converterFactory)
        .build()
        .create(ApiService::class.java)

    /**
     * Declared before api because api's initializer passes session to BearerInterceptor and
     * TokenAuthenticator, and property initializers run in declaration order.
     */
    val session: SessionManager = SessionManager(
        store = store,
        refresher = { body -> refreshBlocking(bareApi, body) },
    )

    /** Fully-wired transport for authenticated endpoints. */
    val api: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            baseClient.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(BearerInterceptor(session))
                .authenticator(TokenAuthenticator(session, apiJson))
                .build(),
        )
        .addConverterFactory(converterFactory)
        .build()
        .create(ApiService::class.java)
}

/**
 * Runs the refresh call synchronously. HTTP 401 means the refresh token was rejected; any other
 * HTTP error or an I/O failure means the server is unavailable.
 */
private fun refreshBlocking(api: ApiService, body: RefreshIn): RefreshResult =
    try {
        // runBlocking blocks the calling thread until the refresh call returns or throws, and the
        // exceptions it throws reach the catches below.
        RefreshResult.Success(runBlocking { api.refresh(body) })
    } catch (e: HttpException) {
        // Only 401 is Rejected; any other status, such as 403 or 500, maps to Unavailable.
        if (e.code() == 401) RefreshResult.Rejected else RefreshResult.Unavailable
    } catch (e: IOException) {
        // Other exception types, such as a body that fails to parse, are not caught here and reach
        // the caller.
        RefreshResult.Unavailable
    }
