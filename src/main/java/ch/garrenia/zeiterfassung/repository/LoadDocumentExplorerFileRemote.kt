package ch.garrenia.zeiterfassung.repository

import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import okio.buffer
import okio.sink
import timber.log.Timber

/**
 * Load a File into the target file from the remote data source.
 *
 * @param expectedMimeType MIME-Type of the file.
 * @param url URL of the file.
 * @param targetFile File to write the file into.
 * @return targetFile if there was no problem or null otherwise.
 */
suspend fun RepositoryManager.loadDocumentExplorerFileRemote(
    expectedMimeType: String?,
    url: String,
    targetFile: File,
): File? {
    val call = if (expectedMimeType != null) {
        remoteDocumentsClient.loadDocumentFile(url, expectedMimeType)
    } else {
        remoteDocumentsClient.loadDocumentFile(url)
    }
    return try {
        // This is a blocking call despite suspend. Only an HTTP error or a missing body gives
        // null; network and write failures are logged and rethrown.
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            // Reading errorBody() as a string consumes it, so it can be read only once.
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerFileRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        val source = response.body()?.source()
        if (source == null) {
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerFileRemote didn't receive a source.")
            return null
        }

        // The inner use closes and flushes the file sink before the outer one closes the body
        // source. The sink truncates an existing targetFile rather than appending to it.
        source.use { bufferedSource ->
            targetFile.sink().buffer().use { targetSink ->
                targetSink.writeAll(bufferedSource)
            }
        }

        targetFile
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerFileRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerFileRemote returned illegal JSON.")
        throw e
    }
}
