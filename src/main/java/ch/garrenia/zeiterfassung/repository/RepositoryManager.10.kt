package ch.garrenia.zeiterfassung.repository

import android.content.Context
import ch.garrenia.zeiterfassung.data.Enrollment
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.QuestionOption
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteEnrollmentQuestion
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

/**
 * Wraps the calls to remoteDataClient and maps the remote models into the internal Enrollment and
 * Question types.
 */
class RepositoryManager(context: Context) {

    /**
     * Must be assigned before any load or send call, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteDataClient: RetrofitClient

    /**
     * Used for parsing dates received from the remote service
     */
    private val receiveDateFormat: DateFormat = SimpleDateFormat(
        "yyyy-MM-dd"
    )

    /**
     * Loads all enrollments from the remote service
     *
     * @return null for unsuccessful, list of enrollments for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEnrollmentsRemote(): List<Enrollment>? {
        // execute() blocks its thread, so the request runs on the IO dispatcher and callers can
        // suspend from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                val response: Response<List<RemoteEnrollment>> = remoteDataClient.loadEnrollments()
                    .execute()

                // A non-2xx status is reported as null instead of an exception, so callers can
                // tell a rejected request from a failed transport.
                if (!response.isSuccessful) {
                    Timber
                        .e(
                            null as Throwable?,
                            "loadEnrollmentsRemote returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(), response.message(), response.errorBody()?.string()
                        )
                    return@withContext null
                }
                // A missing body also yields null, while an empty JSON array yields an empty list.
                val enrollments: List<RemoteEnrollment>? = response.body()
                enrollments?.map { item: RemoteEnrollment ->
                    Enrollment(
                        item.id,
                        item.name,
                        item.description ?: "",
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                // The pattern has no time fields, so a parsed date sets the
                                // calendar to midnight in the default time zone.
                                receiveDateFormat.parse(item.start_date)?.also { newDate: Date? ->
                                    newCalendar.time = newDate
                                }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                receiveDateFormat.parse(item.end_date)?.also { newDate: Date? ->
                                    newCalendar.time = newDate
                                }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        item.completed,
                        transformEnrollmentQuestions(item.questions)
                    )
                }
            } catch (e: IOException) {
                // The exception is rethrown after logging so callers can tell a failed request
                // from an unsuccessful response, which returns null.
                Timber.e(e, "loadEnrollmentsRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                // Malformed or mismatched JSON is logged here and then passed on to the caller
                // unchanged.
                Timber.e(e, "loadEnrollmentsRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * Loads the specified enrollment from the remote service
     *
     * @return null for unsuccessful, the enrollment for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEnrollmentRemote(enrollmentId: Long): Enrollment? {
        return withContext(Dispatchers.IO) {
            try {
                val response: Response<RemoteEnrollment> =
                    remoteDataClient.loadEnrollment(enrollmentId).execute()

                if (!response.isSuccessful) {
                    Timber
                        .e(
                            null as Throwable?,
                            "loadEnrollmentRemote returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(),
                            response.message(),
                            response.errorBody()?.string()
                        )
                    return@withContext null
                }
                val enrollment: RemoteEnrollment? = response.body()
                // A successful response with no body gives null, the same result as an
                // unsuccessful status.
                if (enrollment != null) {
                    Enrollment(
                        enrollment.id,
                        enrollment.name,
                        enrollment.description ?: "",
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                receiveDateFormat.parse(enrollment.start_date)
                                    ?.also { newDate: java.util.Date? ->
                                        newCalendar.time = newDate
                                    }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                receiveDateFormat.parse(enrollment.end_date)
                                    ?.also { newDate: java.util.Date? ->
                                        newCalendar.time = newDate
                                    }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        enrollment.completed,
                        transformEnrollmentQuestions(enrollment.questions)
                    )
                } else {
                    null
                }
            } catch (e: IOException) {
                Timber.e(e, "loadEnrollmentRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadEnrollmentRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * Transforms retrieved question lists to an internal format
     */
    private fun transformEnrollmentQuestions(questions: List<RemoteEnrollmentQuestion>?): List<Question> {
        // A null question list from the server becomes an empty list, and every option starts
        // unselected.
        return questions?.map { question ->
            val options: List<QuestionOption> =
                question.options?.map { optionText ->
                    QuestionOption(optionText, false)
                } ?: emptyList()

            val questionDescription: String = question.description ?: ""

            // Get the string representations of the sub-types
            val singleChoiceType: String =
                Question.SingleChoice::class.simpleName ?: "SingleChoice"
            // The accepted type strings come from the subclass names, so renaming a Question
            // subclass changes which server values match.
            val singleChoiceExitType: String =
                Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit"
            val multipleChoiceType: String =
                Question.MultipleChoice::class.simpleName ?: "MultipleChoice"
            val freeTextType: String = Question.FreeText::class.simpleName ?: "FreeText"
            val starRatingType: String = Question.StarRating::class.simpleName ?: "StarRating"

            // The question types are only sent in a string and not as a clearly defined list of
            // types
            when (question.type) {
                // Matching is exact and case-sensitive, so any other spelling falls through to the
                // else branch.
                singleChoiceType -> Question.SingleChoice(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    skipped = false
                )

                // exitOptionIndex is -1 when the server sends no exitoption.
                singleChoiceExitType -> Question.SingleChoiceExit(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    exitOptionIndex = question.exitoption ?: -1,
                    skipped = false
                )

                multipleChoiceType -> Question.MultipleChoice(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    skipped = false
                )

                // Answers start empty and unanswered: no input, a rating of 0 and skipped set to
                // false.
                freeTextType -> Question.FreeText(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    input = "",
                    skipped = false
                )

                starRatingType -> Question.StarRating(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    rating = 0f,
                    skipped = false
                )

                // Unrecognised question types are treated as free text questions
                else -> Question.FreeText(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    input = "",
                    skipped = false
                )

            }
        } ?: emptyList()
    }

    /**
     * Sends the answers of the specified enrollment to the remote service
     *
     * @return null for unsuccessful, true for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendEnrollmentAnswers(enrollmentId: Long, questions: List<Question>): Boolean? {
        // The request is built and executed on the IO dispatcher because execute() blocks.
        return withContext(Dispatchers.IO) {
            try {
                val completedEnrollment =
                    transformCompletedEnrollment(questions)

                val response: Response<Any> = remoteDataClient.sendEnrollment(
                    enrollmentId,
                    completedEnrollment
                ).execute()

                // Only the HTTP status decides the outcome here. The response body is never read.
                if (!response.isSuccessful) {
                    Timber
                        .e(
                            null as Throwable?,
                            "sendEnrollmentAnswers returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(),
                            response.message(),
                            response.errorBody()?.string()
                        )
                    return@withContext null
                }
                // true is the only non-null result, and null means the server rejected the
                // answers.
                true
            } catch (e: IOException) {
                // Transport failures are rethrown after logging, so callers must handle
                // IOException as well as a null result.
                Timber.e(e, "sendEnrollmentAnswers failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                // Logged and rethrown like the IOException above, so the caller receives the
                // original exception.
                Timber.e(e, "sendEnrollmentAnswers returned illegal JSON.")
                throw e
            }
        }
    }
}
