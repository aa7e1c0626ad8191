package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.ApplicationDocument
import ch.garrenia.zeiterfassung.data.Job
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobApplication
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * Maps remote API responses to app data classes. remoteDataClient must be assigned before any
 * method runs, or the lateinit access throws.
 */
class RepositoryManager {
    companion object

    lateinit var remoteDataClient: RetrofitClient

    // Format of the timestamps received from the API
    private val receiveDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("de", "CH"))

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadJobsRemote(): List<Job>? {
        // call.execute() below blocks the thread, so the whole request runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val isLoggedIn = checkIsLoggedInLocal()

            // Logged-in users get the authenticated endpoint, everyone else the public one.
            val call = if (isLoggedIn) {
                remoteDataClient.loadJobs()
            } else {
                remoteDataClient.loadPublicJobs()
            }

            // The result stays null when the response has no body. A body with no categories gives
            // an empty list instead.
            var jobs: MutableList<Job>? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    // The message, including the error body, is only built when a Timber tree is
                    // planted.
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadJobsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    // An HTTP error status is reported as null, not thrown. Only transport and
                    // JSON errors reach the caller as exceptions.
                    return@withContext null
                }

                response.body()?.let {
                    jobs = mutableListOf()

                    for (category in it) {
                        val categoryJobs = category.jobs.map { remoteJob ->
                            Job(
                                category = category.category,
                                id = remoteJob.id,
                                date = Date(remoteJob.date * 1000),
                                title = remoteJob.title,
                                leadText = remoteJob.leadText
                            )
                        }

                        // jobs was assigned just above in this block, so it is non-null here.
                        jobs!!.addAll(categoryJobs)
                    }
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobsRemote failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobsRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext jobs
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadJobDetailsRemote(jobId: Long): String? {
        return withContext(Dispatchers.IO) {
            val isLoggedIn = checkIsLoggedInLocal()

            val call = if (isLoggedIn) {
                remoteDataClient.loadJobDetails(jobId)
            } else {
                remoteDataClient.loadPublicJobDetails(jobId)
            }

            var jobDetails: String? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadJobDetailsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    return@withContext null
                }

                response.body()?.let {
                    jobDetails = it.content
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobDetailsRemote failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobDetailsRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext jobDetails
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendJobApplication(jobId: Long,
                                   jobApplication: RemoteJobApplication,
                                   cvFilePaths: List<ApplicationDocument>,
                                   otherDocumentFilePaths: List<ApplicationDocument>): Boolean {
        return withContext(Dispatchers.IO) {

            val isLoggedIn = checkIsLoggedInLocal()

            val parts = mutableListOf<MultipartBody.Part>()

            parts.add(
                MultipartBody.Part.createFormData(
                    "firstname",
                    jobApplication.firstname
                )
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    "lastname",
                    jobApplication.lastname
                )
            )
            parts.add(MultipartBody.Part.createFormData("birthday", jobApplication.birthday))
            parts.add(MultipartBody.Part.createFormData("street", jobApplication.street))
            parts.add(MultipartBody.Part.createFormData("postalCode", jobApplication.postalCode))
            parts.add(MultipartBody.Part.createFormData("city", jobApplication.city))
            parts.add(
                MultipartBody.Part.createFormData(
                    "phoneNumber",
                    jobApplication.phoneNumber
                )
            )
            parts.add(MultipartBody.Part.createFormData("email", jobApplication.email))

            // CV files take the names file0 up to file(n-1) in list order. An empty list adds no
            // parts, and the other documents then start at file0.
            for ((k, v) in cvFilePaths.withIndex()) {
                val file = v.file
                parts.add(
                    MultipartBody.Part.createFormData(
                        "file$k",
                        v.fileName,
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }
            // Here we need the cv files size as offset for the other documents
            val cvFilePathsSize = cvFilePaths.size
            for ((k, v) in otherDocumentFilePaths.withIndex()) {
                val file = v.file
                parts.add(
                    MultipartBody.Part.createFormData(
                        "file${cvFilePathsSize + k}",
                        v.fileName,
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }

            // The same parts list goes to either endpoint. Only the route depends on the login
            // state.
            val call = if (isLoggedIn) {
                remoteDataClient.sendJobApplication(jobId, parts)
            } else {
                remoteDataClient.sendPublicJobApplication(jobId, parts)
            }

            // A successful response without body counts as success
            var success = true

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e("sendJobApplication returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                    }
                    // An HTTP error status gives false rather than an exception.
                    return@withContext false
                }

                val body = response.body()
                if (Timber.treeCount() > 0) {
                    Timber.i("sendJobApplication returned successful. success: ${body?.success}, message: ${body?.message}")
                }
                // A null body leaves success at true. Only a body whose success flag is false
                // turns a 2xx response into false.
                body?.let {
                    success = it.success
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "sendJobApplication failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "sendJobApplication failed returned illegal JSON.")
                }
                throw t
            }

            return@withContext success
        }
    }

    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsencesRemote(): List<Absence>? {
        return withContext(Dispatchers.IO) {
            val call = remoteDataClient.loadAbsences()

            // Null when the body is absent. An empty array gives an empty list.
            var absences: MutableList<Absence>? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadAbsencesRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    return@withContext null
                }

                response.body()?.let {
                    absences = mutableListOf()

                    for (remoteAbsence in it) {
                        val id = remoteAbsence.id
                        val title = remoteAbsence.title
                        val reasonId = remoteAbsence.reason_id
                        val startTime = Calendar.getInstance()
                        // If parse yields null, startTime keeps the current time from getInstance.
                        receiveDateFormat.parse(remoteAbsence.start_time)?.let { date ->
                            startTime.time = date
                        }
                        val endTime = Calendar.getInstance()
                        // Same for endTime: a null parse result leaves it at the current time.
                        receiveDateFormat.parse(remoteAbsence.end_time)?.let { date ->
                            endTime.time = date
                        }
                        val comment = remoteAbsence.comment
                        val allDay = remoteAbsence.all_day
                        val absenceState = AbsenceState.fromRemoteString(remoteAbsence.state)
                        val message = remoteAbsence.message
                        val processedBy = remoteAbsence.processed_by

                        // absences was set at the start of this block, so the assertion holds.
                        absences!!.add(
                            Absence(
                                absenceId = id,
                                title = title,
                                reasonId = reasonId,
                                startTime = startTime,
                                endTime = endTime,
                                comment = message,
                                allDay = allDay,
                                absenceState = absenceState,
                                message = comment,
                                processedBy = processedBy
                            )
                        )
                    }
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadAbsencesRemote failed to send request.")
                }
                throw t
            } catch (t: IllegalStateException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadAbsencesRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext absences
        }
    }

}
