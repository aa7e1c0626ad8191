package ch.garrenia.zeiterfassung.repository

import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import okio.buffer
import okio.sink
import timber.log.Timber

/**
 * Load a document into the target file from the remote data source.
 *
 * @param expectedMimeType MIME-Type of the document.
 * @param url URL of the document.
 * @param targetFile File to write the document into.
 * @return targetFile if there was no problem or null otherwise.
 */
suspend fun RepositoryManager.loadDocumentRemote(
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
        // This is a blocking call despite suspend. Null comes only from an HTTP error or a missing
        // body, while network and write failures propagate after logging.
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        val source = response.body()?.source()
        if (source == null) {
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentRemote didn't receive a source.")
            return null
        }

        // The file sink is flushed and closed first, then the body source. An existing targetFile
        // is overwritten from the start, not appended to.
        source.use { bufferedSource ->
            targetFile.sink().buffer().use { targetSink ->
                targetSink.writeAll(bufferedSource)
            }
        }

        targetFile
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentRemote returned illegal JSON.")
        throw e
    }
}
