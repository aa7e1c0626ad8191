package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.activities.main.WebViewModuleFragment
import ch.garrenia.zeiterfassung.data.WVUrl
import com.squareup.moshi.JsonDataException
import java.io.IOException
import timber.log.Timber

/**
 * Load a web view url from the remote data source.
 *
 * @param webViewModule Required: specify which web view module is needed
 * @return [WVUrl] for the requested module or null if there was a problem.
 */
suspend fun RepositoryManager.loadWVUrlRemote(webViewModule: WebViewModuleFragment.WebViewModule): WVUrl? {
    // This is exhaustive over the enum, so a new module fails to compile until it gets a branch
    // here.
    val call = when (webViewModule) {
        WebViewModuleFragment.WebViewModule.TIMELOG -> remoteDataClient.loadTimelogWVUrl()
        WebViewModuleFragment.WebViewModule.SURVEY -> remoteDataClient.loadSurveysWVUrl()
    }
    return try {
        // This is a blocking call despite suspend. HTTP errors give null, while network and JSON
        // failures are logged and rethrown.
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "load${webViewModule.name}WVUrlRemote returned unsuccessful. code: $code, error: $error")
            return null
        }

        // A missing body or a missing url also gives null, so callers cannot tell it apart from an
        // HTTP error.
        response.body()?.let {
            // Only return a WVUrl in case the url is available
            if (it.url != null) {
                WVUrl(
                    it.title,
                    it.url
                )
            } else {
                null
            }
        }
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "load${webViewModule.name}WVUrlRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "load${webViewModule.name}WVUrlRemote returned illegal JSON.")
        throw e
    }
}
