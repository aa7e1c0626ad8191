package ch.garrenia.zeiterfassung.repository

import android.content.Context
import ch.garrenia.zeiterfassung.data.FileContainer
import ch.garrenia.zeiterfassung.data.QualitySubmission
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskCategory
import ch.garrenia.zeiterfassung.data.TaskCustomer
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.remote.DocumentsClient
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCategory
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCustomer
import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import timber.log.Timber

class RepositoryManager internal constructor(context: Context, internal val userId: Long, private val serviceNumber: String, private val userName: String, private val userPassword: String) {

    // Parses the timestamps received from the server
    private val receiveDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private val sharedPreferencesManager = SharedPreferencesManager(context)
    /**
     * Internal and mutable so code in this module can swap the client. Both clients share the same
     * credentials.
     */
    internal var remoteDataClient = RetrofitClient.getClient(serviceNumber, userName, userPassword)
    internal var remoteDocumentsClient = DocumentsClient.getClient(serviceNumber, userName, userPassword)

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskCategoriesRemote(): List<TaskCategory>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskCategories()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                // The tree check skips building the message when no logging tree is planted, so
                // the error body is only read when it will be logged.
                if (Timber.treeCount() > 0)
                    Timber.e("loadTaskCategoriesRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                // A non-2xx reply gives null rather than an exception. Callers can tell a server
                // refusal (null) apart from a failed request or bad JSON (thrown). An empty body
                // also gives null.
                return@withContext null
            }
            // Categories flagged as deleted are dropped before mapping, so they never reach the
            // caller.
            response.body()?.let {
                it
                    .filterNot { category -> category.deleted }
                    .map { category -> transformTaskCategory(category) }
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCategoriesRemote failed to send request.")
            // Rethrown after logging so the caller decides how to report the failure.
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCategoriesRemote returned illegal JSON.")
            throw e
        }
    }

    private fun transformTaskCategory(remoteCategory: RemoteTaskCategory): TaskCategory {
        return TaskCategory(
            remoteCategory.id,
            remoteCategory.name
        )
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskCustomersRemote(): List<TaskCustomer>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskCustomers()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadTaskCustomersRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // Unlike categories, customers are mapped without any deleted filter.
            response.body()?.map { customer -> transformTaskCustomer(customer) }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCustomersRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCustomersRemote returned illegal JSON.")
            throw e
        }
    }

    private fun transformTaskCustomer(remoteCustomer: RemoteTaskCustomer): TaskCustomer {
        return TaskCustomer(
            remoteCustomer.id,
            remoteCustomer.name
        )
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendNewTask(
        title: String,
        description: String,
        dueDate: Calendar,
        category: TaskCategory,
        customer: TaskCustomer,
        assignee: TaskAssignee,
        photoContainers: List<FileContainer>
    ): Boolean = withContext(Dispatchers.IO) {
        // Nothing is caught here, so transport and JSON errors reach the caller. A non-2xx reply
        // only yields false.
        remoteDataClient.sendNewTask(
            title,
            description,
            dueDate,
            category,
            customer,
            assignee,
            photoContainers
        )
            .execute()
            .isSuccessful
    }

    /**
     * Stored data of the wrong shape surfaces as these exceptions, so callers must handle them.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadEmergencyNumbersLocal(): List<EmergencyNumber> {
        return sharedPreferencesManager.loadEmergencyNumbers()
    }

    fun saveEmergencyNumbersLocal(emergencyNumbers: List<EmergencyNumber>) {
        sharedPreferencesManager.saveEmergencyNumbers(emergencyNumbers)
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEmergencyNumbersRemote(): List<EmergencyNumber>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadEmergencyNumbers()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadEmergencyNumbersRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // The list is returned exactly as parsed, with no mapping or filtering.
            response.body()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadEmergencyNumbersRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadEmergencyNumbersRemote returned illegal JSON.")
            throw e
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadQualitySubmissionsRemote(): List<QualitySubmission>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadQualitySubmissions()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadQualitySubmissionsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            response.body()?.data
                ?.map { submission ->
                    val submittedAt = Calendar.getInstance()
                    // An unparseable submitted_at leaves submittedAt at the time of mapping
                    // instead of failing the whole list.
                    try {
                        receiveDateFormat.parse(submission.submitted_at)
                    } catch (e: ParseException) {
                        null
                    }?.let { date -> submittedAt.time = date }
                    QualitySubmission(
                        submission.id,
                        submission.filename,
                        submission.customerName,
                        submission.taskName,
                        submittedAt
                    )
                }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionsRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionsRemote returned illegal JSON.")
            throw e
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadQualitySubmissionRemote(submissionId: Long, targetFile: File): File? = withContext(Dispatchers.IO) {
        val call = remoteDocumentsClient.loadQualitySubmissionPDF(submissionId)
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadQualitySubmissionRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // The whole PDF is streamed into targetFile. Any existing content is replaced, and
            // use() closes the sink even if the write throws.
            response.body()?.source()?.let { source ->
                targetFile.sink().buffer().use { sink -> sink.writeAll(source) }
            } ?: run {
                if (Timber.treeCount() > 0) Timber.e("loadQualitySubmissionRemote didn't receive a source.")
                return@withContext null
            }
            // On success the same File passed in is returned, so callers may also ignore the
            // result and use their own reference.
            targetFile
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionRemote returned illegal JSON.")
            throw e
        }
    }

}
