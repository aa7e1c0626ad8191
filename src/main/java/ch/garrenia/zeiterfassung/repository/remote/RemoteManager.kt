/*
 * Builds Retrofit clients that share one OkHttp setup. The data client gets Scalars and Moshi
 * converters, 20-second timeouts, full body logging in debug builds and a forced JSON Accept
 * header. The documents client gets none of these, only basic logging. Both clients attach the
 * bearer token through AuthorizationInterceptor and turn every 401 response into
 * UserDeactivatedException.
 */
package ch.garrenia.zeiterfassung.repository.remote

import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import timber.log.Timber

object RemoteManager {

    fun createDataClient(
        baseUrl: String,
        isDebug: Boolean,
        loadValidAccessToken: suspend () -> String,
    ): RetrofitClient =
        createRetrofitClient(
            isDataClient = true,
            baseUrl = baseUrl,
            isDebug = isDebug,
            loadValidAccessToken = loadValidAccessToken,
        ).create(RetrofitClient::class.java)

    fun createDocumentsClient(
        baseUrl: String,
        isDebug: Boolean,
        loadValidAccessToken: suspend () -> String,
    ): DocumentsClient =
        createRetrofitClient(
            isDataClient = false,
            baseUrl = baseUrl,
            isDebug = isDebug,
            loadValidAccessToken = loadValidAccessToken,
        ).create(DocumentsClient::class.java)

    private fun createRetrofitClient(
        isDataClient: Boolean,
        baseUrl: String,
        isDebug: Boolean,
        loadValidAccessToken: suspend () -> String,
    ): Retrofit =
        Retrofit.Builder().run {
            baseUrl(baseUrl)
            // Retrofit tries converters in the order they were added, so Scalars handles String
            // and primitive bodies before Moshi takes the rest.
            if (isDataClient) {
                addConverterFactory(ScalarsConverterFactory.create())
                addConverterFactory(MoshiConverterFactory.create())
            }
            client(createOkHttpClient(isDataClient, isDebug, loadValidAccessToken))
            build()
        }

    private fun createOkHttpClient(
        isDataClient: Boolean,
        isDebug: Boolean,
        loadValidAccessToken: suspend () -> String,
    ): OkHttpClient =
        OkHttpClient.Builder().apply {
            addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(getLogLevel(isDataClient, isDebug))
            )
            // document downloads run without a timeout
            val timeOutSeconds = DATA_CLIENT_TIMEOUT_SECONDS.takeIf { isDataClient } ?: 0L
            // For the documents client, takeIf yields null and the elvis gives 0L, which OkHttp
            // reads as no limit; the data client gets 20.
            connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
            readTimeout(timeOutSeconds, TimeUnit.SECONDS)
            // This replaces any per-method Accept header on data requests.
            if (isDataClient) addInterceptor(::addJsonHeader)
            // As a network interceptor it runs after all application interceptors and again for
            // each redirect, so every request that goes onto the wire carries a freshly fetched
            // token.
            addNetworkInterceptor(AuthorizationInterceptor(loadValidAccessToken))
            // Added last, this is the innermost application interceptor and sees the final
            // response; a 401 throws rather than returns, so callers never receive that response.
            addInterceptor(::detectUnauthorized)
        }.build()

    /**
     * In debug, data calls log full bodies and document calls log only request and response lines;
     * release builds log nothing.
     */
    private fun getLogLevel(isDataClient: Boolean, isDebug: Boolean) = when {
        !isDebug -> HttpLoggingInterceptor.Level.NONE
        isDataClient -> HttpLoggingInterceptor.Level.BODY
        else -> HttpLoggingInterceptor.Level.BASIC
    }

    private fun addJsonHeader(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder().header("Accept", "application/json").build()
        )
    }

    private fun detectUnauthorized(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            // The log call is skipped when no Timber tree is planted.
            if (Timber.treeCount() > 0) Timber.i("user seems to be deactivated. code: ${response.code}, message: ${response.message}")
            throw UserDeactivatedException("request returned a 401")
        }
        return response
    }

    private const val DATA_CLIENT_TIMEOUT_SECONDS = 20L

    enum class AuthorizationType {
        ACCESS_TOKEN, NONE,
    }
}
