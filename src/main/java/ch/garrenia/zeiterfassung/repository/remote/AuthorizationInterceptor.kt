/*
 * Adds or withholds a bearer token on each outgoing OkHttp request, based on the AuthorizationType
 * tag that Retrofit stores on the request; an untagged request is treated as ACCESS_TOKEN. The
 * token comes from a suspend supplier, so the network thread blocks until the supplier returns.
 */
package ch.garrenia.zeiterfassung.repository.remote

import ch.garrenia.zeiterfassung.repository.remote.RemoteManager.AuthorizationType
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthorizationInterceptor(
    private val getValidAccessToken: suspend () -> String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val authorizationType =
            originalRequest.tag(AuthorizationType::class.java) ?: AuthorizationType.ACCESS_TOKEN
        val request = when (authorizationType) {
            AuthorizationType.ACCESS_TOKEN -> addAccessToken(originalRequest)
            AuthorizationType.NONE -> addNone(originalRequest)
        }
        return chain.proceed(request)
    }

    private fun addNone(originalRequest: Request): Request =
        originalRequest.newBuilder().build()

    /**
     * runBlocking blocks the interceptor's thread while getValidAccessToken runs, and header()
     * replaces any Authorization value already present.
     */
    private fun addAccessToken(originalRequest: Request): Request = runBlocking {
        originalRequest.newBuilder()
            .header("Authorization", "Bearer ${getValidAccessToken()}")
            .build()
    }
}
