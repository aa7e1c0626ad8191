package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.DocumentExplorerElement
import com.squareup.moshi.JsonDataException
import java.io.IOException
import timber.log.Timber

/**
 * Load documents from the remote data source.
 *
 * @param relativePath Path inside document explorer.
 * @return A list of [DocumentExplorerElement]s or null if there was a problem.
 */
suspend fun RepositoryManager.loadDocumentExplorerDocumentsRemote(
    relativePath: String?
): List<DocumentExplorerElement>? {
    // A null path uses the overload without a path argument; an empty string still goes to the
    // overload that takes a path.
    val call = if (relativePath == null) {
        remoteDataClient.loadDocumentExplorerDocuments()
    } else {
        remoteDataClient.loadDocumentExplorerDocuments(relativePath)
    }
    return try {
        // This is a blocking call, because suspend alone does not move it off the calling thread.
        // Null means an HTTP error, while network and JSON failures are rethrown.
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            // Reading errorBody() as a string consumes it, so it can be read only once.
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerDocumentsRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        mapDocumentExplorerDocuments(response.body())
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerDocumentsRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerDocumentsRemote returned illegal JSON.")
        throw e
    }
}
