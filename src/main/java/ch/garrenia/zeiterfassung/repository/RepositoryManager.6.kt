package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Author
import ch.garrenia.zeiterfassung.data.Document
import ch.garrenia.zeiterfassung.data.DocumentCategory
import ch.garrenia.zeiterfassung.data.DocumentExplorerElement
import ch.garrenia.zeiterfassung.data.News
import ch.garrenia.zeiterfassung.data.NewsDetail
import ch.garrenia.zeiterfassung.data.NewsDocument
import ch.garrenia.zeiterfassung.data.PhonebookEntry
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.documentExplorer.RemoteDocument as RemoteDocumentExplorerElement
import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

public class RepositoryManager {

    /**
     * Must be assigned before any load function is called, otherwise the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteDataClient: RetrofitClient

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentsRemote(): List<DocumentCategory>? = withContext(Dispatchers.IO) {
        var documentCategories: List<DocumentCategory>? = null
        // run makes the Retrofit call the receiver, so execute() below blocks on that call, which
        // can be executed only once.
        remoteDataClient.loadDocuments().run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    // Reading the error body consumes it; it is read here only for the log line.
                    val errorMessage = response.errorBody()?.string()
                    // With no tree planted the log call is skipped, so the message string is never
                    // built.
                    if (Timber.treeCount() > 0) {
                        // The cast to Throwable? selects the Timber.e overload that takes a
                        // throwable and a message; a bare null would be ambiguous.
                        Timber.e(null as Throwable?, "loadDocumentsRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    // A non-2xx response gives null instead of throwing, so callers can tell a
                    // rejected request (null) from a failed transport or bad JSON (exception).
                    return@withContext null
                }
                // A successful response with no body also yields null.
                documentCategories = response.body()?.map { remoteCategory ->
                    DocumentCategory(
                        category = remoteCategory.category,
                        documents = remoteCategory.files.map { remoteDocument ->
                            Document(
                                id = remoteDocument.id,
                                mimeType = remoteDocument.mimeType,
                                title = remoteDocument.title,
                                description = remoteDocument.description,
                                fileName = remoteDocument.fileName,
                                fileSize = remoteDocument.fileSize,
                                url = remoteDocument.url
                            )
                        }
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadDocumentsRemote failed to send request.")
                }
                // Rethrown after logging so the caller still decides how to react; other exception
                // types pass through without being logged here.
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadDocumentsRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext documentCategories
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentRemote(url: String, expectedMimeType: String? = null, targetFile: File): File? =
        withContext(Dispatchers.IO) {
            // downloadDocument takes the mime type first, in a different order from this
            // function's parameters.
            return@withContext downloadDocument(expectedMimeType, url, targetFile)
        }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentExplorerDocumentsRemote(relativePath: String? = null): List<DocumentExplorerElement>? =
        withContext(Dispatchers.IO) {
            return@withContext fetchDocumentExplorerDocuments(relativePath)
        }

    // Missing remote values fall back to defaults so the UI elements can always be built.
    internal fun mapDocumentExplorerDocuments(currentElements: List<RemoteDocumentExplorerElement>?): List<DocumentExplorerElement>? {
        // A null list maps to null and an empty list to an empty list.
        return currentElements?.map { remoteElement ->
            if (remoteElement.is_directory) {
                DocumentExplorerElement.DocumentExplorerDirectory(
                    isDirectory = remoteElement.is_directory,
                    title = remoteElement.title,
                    directoryPath = remoteElement.directory_path ?: ""
                )
            } else {
                DocumentExplorerElement.DocumentExplorerFile(
                    isDirectory = remoteElement.is_directory,
                    id = remoteElement.id ?: -1,
                    mimeType = remoteElement.mimeType ?: "*/*",
                    title = remoteElement.title,
                    description = remoteElement.description,
                    fileName = remoteElement.fileName ?: "",
                    fileSize = remoteElement.fileSize ?: 0,
                    url = remoteElement.url ?: "",
                    keywords = remoteElement.keywords ?: emptyList()
                )
            }
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentExplorerFileRemote(
        url: String,
        expectedMimeType: String? = null,
        targetFile: File
    ): File? =
        withContext(Dispatchers.IO) {
            // Same argument order as in loadDocumentRemote: the mime type goes first.
            return@withContext downloadDocumentExplorerFile(expectedMimeType, url, targetFile)
        }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadPhonebookEntriesRemote(): List<PhonebookEntry>? = withContext(Dispatchers.IO) {
        // Stays null when the body is missing; an empty list from the server stays an empty list.
        var phonebookEntries: List<PhonebookEntry>? = null
        remoteDataClient.loadPhonebookEntries().run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadPhonebookEntriesRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                phonebookEntries = response.body()?.map { remoteEntry ->
                    PhonebookEntry(
                        id = remoteEntry.id,
                        firstName = remoteEntry.firstName,
                        lastName = remoteEntry.lastName,
                        email = remoteEntry.email,
                        phoneNumber = remoteEntry.phoneNumber,
                        mobilePhoneNumber = remoteEntry.mobilePhoneNumber,
                        emergencyPhoneNumber = remoteEntry.emergencyPhoneNumber,
                        workplace = remoteEntry.workplace,
                        profession = remoteEntry.profession,
                        cost_center = remoteEntry.cost_center,
                        profile_image = remoteEntry.profile_image
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadPhonebookEntriesRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadPhonebookEntriesRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext phonebookEntries
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadNewsRemote(): List<News>? = withContext(Dispatchers.IO) {
        var newsList: List<News>? = null
        // Login state is read once, so one request never mixes public and private endpoints.
        val isLoggedIn = checkIsLoggedInLocal()
        // Logged-out users only get the public news.
        if (isLoggedIn) {
            remoteDataClient.loadNews()
        } else {
            remoteDataClient.loadPublicNews()
        }.run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadNewsRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                // The server sends the date in seconds and Date expects milliseconds, so
                // 1700000000 becomes 1700000000000; the 1000L keeps the product in Long.
                newsList = response.body()?.map { remoteNews ->
                    News(
                        id = remoteNews.id,
                        date = Date(remoteNews.date * 1000L),
                        author = Author(
                            id = remoteNews.author.id,
                            firstName = remoteNews.author.firstName,
                            lastName = remoteNews.author.lastName
                        ),
                        title = remoteNews.title,
                        leadText = remoteNews.leadText,
                        category = remoteNews.category,
                        thumbnailUrl = remoteNews.thumbnailUrl
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext newsList
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadNewsContentRemote(newsId: Long): NewsDetail? = withContext(Dispatchers.IO) {
        var newsDetail: NewsDetail? = null
        // As in loadNewsRemote, logged-out users get the public content endpoint for the same id.
        val isLoggedIn = checkIsLoggedInLocal()
        if (isLoggedIn) {
            remoteDataClient.loadNewsContent(newsId)
        } else {
            remoteDataClient.loadPublicNewsContent(newsId)
        }.run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadNewsContentRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                // The detail is a single object, so let maps it instead of map; a missing body
                // yields null.
                newsDetail = response.body()?.let { remoteNewsDetail ->
                    NewsDetail(
                        content = remoteNewsDetail.content,
                        documents = remoteNewsDetail.documents.map { remoteNewsDocument ->
                            NewsDocument(
                                id = remoteNewsDocument.id,
                                mimeType = remoteNewsDocument.mimeType,
                                title = remoteNewsDocument.title,
                                description = remoteNewsDocument.description,
                                fileName = remoteNewsDocument.fileName,
                                fileSize = remoteNewsDocument.fileSize,
                                url = remoteNewsDocument.url,
                                keywords = remoteNewsDocument.keywords.toList()
                            )
                        }
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsContentRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsContentRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext newsDetail
    }

}
