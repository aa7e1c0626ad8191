package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.AbsenceType
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.damageReport.RemoteDamageReport
import ch.garrenia.zeiterfassung.repository.remote.data.leads.RemoteLead
import com.squareup.moshi.JsonDataException
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class RepositoryManager {
    private val receiveDateFormat: DateFormat
    /**
     * This must be assigned before any load call. The calls on it are made outside runCatching, so
     * an unset client is not logged here.
     */
    internal lateinit var remoteDataClient: RetrofitClient

    companion object

    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsenceTypesRemote(): List<AbsenceType>? {
        return withContext(Dispatchers.IO) {
            // Exceptions from execute() or from mapping the body land in onFailure. A non-2xx
            // response does not throw; it comes back as null instead.
            remoteDataClient.loadAbsenceTypes().runCatching {
                val result = this.execute() // get the result from the remote server
                // On success this returns straight out of withContext, so getOrThrow() is only
                // reached on a failure path.
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteAbsenceType to the data object type
                        AbsenceType(it.id, it.name, it.deleted)
                    } // return the resultant list, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadAbsenceTypesRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    // Null here means the server answered with an error code, which is a different
                    // case from the exceptions above.
                    null
                }
                // something went wrong
            }.onFailure {
                // Only IOException and IllegalStateException get a log line here. Any other
                // throwable, such as UserDeactivatedException, is rethrown without logging.
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceTypesRemote failed to send request.")
                    is IllegalStateException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceTypesRemote returned illegal JSON.")
                }
                // The failure is rethrown after logging, so callers see the exception and never a
                // null for it.
                throw(it)
            }.getOrThrow()
        }
    }

    /**
     * Returns null when the body is empty or the server responds unsuccessfully.
     */
    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsenceDetailRemote(absenceId: Long): Absence? {
        return withContext(Dispatchers.IO) {
            remoteDataClient.loadAbsenceDetails(absenceId).runCatching {
                val result = this.execute() // get the result from the remote server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    val remoteAbsence = result.body()
                    remoteAbsence?.let { // this block maps a RemoteAbsence to the data object type
                        // The parse calls below are not wrapped, so a ParseException on start_time
                        // or end_time escapes unlogged. The `?: time` fallback keeps the
                        // instance's creation time, which is the current moment.
                        Absence(
                            id = it.id,
                            title = it.title,
                            absenceTpe = it.reason_id,
                            startTime = Calendar.getInstance().apply { time = receiveDateFormat.parse(it.start_time) ?: time },
                            endTime = Calendar.getInstance().apply { time = receiveDateFormat.parse(it.end_time) ?: time },
                            message = it.message,
                            isAllDay = it.all_day,
                            state = AbsenceState.fromRemoteString(it.state),
                            comment = it.comment,
                            processorName = it.processed_by
                        )
                    } // return the resultant absence, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadAbsenceDetailRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceDetailRemote failed to send request.")
                    is IllegalStateException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceDetailRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }

    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun sendAbsence(
        id: Long? = null,
        title: String,
        absenceTypeId: Long,
        startDateTime: Calendar,
        endDateTime: Calendar,
        allDay: Boolean,
        state: AbsenceState? = AbsenceState.OPEN,
        comment: String?,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // Inside withContext `this` is the coroutine scope, so the manager must be passed with
            // a qualified this.
            sendAbsenceRequest(id, title, absenceTypeId, this@RepositoryManager, startDateTime, endDateTime, allDay, state, comment)
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadDamageReportLocationStringsRemote(): List<String>? {
        return withContext(Dispatchers.IO) {
            // This uses the same pattern as the absence loads, but it logs JsonDataException
            // instead of IllegalStateException as the parse failure.
            remoteDataClient.loadDamageReportLocations().runCatching {
                val result = this.execute() // get the result from the remote server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteDamageReportLocation to the data object type
                        it.getCombinedString()
                    } // return the resultant list, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDamageReportLocationStringsRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadDamageReportLocationStringsRemote failed to send request.")
                    is JsonDataException -> if (Timber.treeCount() > 0) Timber.e(it, "loadDamageReportLocationStringsRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }

    @Throws(IOException::class, UserDeactivatedException::class)
    suspend fun sendDamageReport(damageReport: RemoteDamageReport, photo: File): Boolean {
        return withContext(Dispatchers.IO) {
            // This runs on the IO dispatcher. Any exception from the request propagates unchanged
            // to the caller.
            sendDamageReportRequest(damageReport, photo, this@RepositoryManager)
        }
    }

    @Throws(IOException::class, UserDeactivatedException::class)
    suspend fun sendLead(lead: RemoteLead, photo: File): Boolean {
        return withContext(Dispatchers.IO) {
            sendLeadRequest(lead, photo, this@RepositoryManager)
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadSurveysRemote(): List<Survey>? {
        return withContext(Dispatchers.IO) {
            remoteDataClient.loadSurveys().runCatching {
                val result = this.execute() // get the result from the server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteSurvey to the data object type, first the actual survey:
                        // Unlike the absence detail, a bad date here is caught and falls back to
                        // the current time. For example, an unparsable end_date yields an
                        // endDateTime of roughly now, and the survey is still returned.
                        Survey(
                            id = it.id,
                            name = it.name,
                            description = it.description ?: "",
                            startDateTime = Calendar.getInstance().apply { time = try { receiveDateFormat.parse(it.start_date) } catch (e: ParseException){ null} ?: time },
                            endDateTime = Calendar.getInstance().apply { time = try { receiveDateFormat.parse(it.end_date) } catch (e: ParseException) { null } ?: time },
                            anonymized = it.anonymized,
                            completed = it.completed,
                            // this is mapping the RemoteSurveyQuestions contained in the RemoteSurvey to a list of Questions.
                            questions = transformSurveyQuestions(it.questions)
                        )
                    } // return the resultant list of surveys, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadSurveysRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadSurveysRemote failed to send request.")
                    is JsonDataException -> if (Timber.treeCount() > 0) Timber.e(it, "loadSurveysRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }
}
