package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.QuestionOption
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteCompletedSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteSurveyQuestion
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Loads surveys from the remote client and maps them into app models, and maps answered questions
 * back into the send format.
 */
class RepositoryManager{

private val receiveDateFormat: DateFormat

/**
 * Must be assigned before either suspend function runs, or the first access throws
 * UninitializedPropertyAccessException.
 */
lateinit var remoteDataClient: RetrofitClient

/**
 * Returns null on a non-2xx response or an empty body, and rethrows network and JSON errors so the
 * caller handles them.
 */
suspend fun loadSurveyRemote(surveyId: Long): Survey? {
        // execute() blocks the thread, so the call runs on the IO dispatcher and not on the
        // caller's thread.
        return withContext(Dispatchers.IO) {

                val call = remoteDataClient.loadSurvey(surveyId)

                try {
                        val response = call.execute()
                        if (response.isSuccessful) {
                                val remoteSurvey = response.body()
                                remoteSurvey?.let {
                                        return@withContext Survey(
                                                id = it.id,
                                                name = it.name,
                                                description = it.description ?: "",
                                                start_date = Calendar.getInstance().apply {
                                                        // If the date cannot be parsed, the Calendar keeps
                                                        // its current time, so a bad start_date becomes
                                                        // "now" instead of failing the load.
                                                        try {
                                                                receiveDateFormat.parse(it.start_date)
                                                        } catch (pe: ParseException) {
                                                                null
                                                        }?.let { receiveDate ->
                                                                time = receiveDate
                                                        }
                                                },
                                                end_date = Calendar.getInstance().apply {
                                                        // The same fallback applies: an unparseable end_date
                                                        // becomes the current time.
                                                        try {
                                                                receiveDateFormat.parse(it.end_date)
                                                        } catch (pe: ParseException) {
                                                                null
                                                        }?.let { receiveDate ->
                                                                time = receiveDate
                                                        }
                                                },
                                                anonymized = it.anonymized,
                                                completed = it.completed,
                                                questions = (transformSurveyQuestions(it.questions))
                                        )
                                } ?: return@withContext null
                        } else {
                                // errorBody().string() reads the body once, and the message is
                                // built even when no Timber tree is planted.
                                val errorMessage = "loadSurveyRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                                // Logging is skipped when no tree is planted, so nothing is logged
                                // in that case.
                                if (Timber.treeCount() > 0) {
                                        Timber.e(null as Throwable?, errorMessage)
                                }
                                return@withContext null
                        }
                } catch (io: IOException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(io, "loadSurveyRemote failed to send request.")
                        }
                        throw io
                } catch (jde: JsonDataException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(jde, "loadSurveyRemote returned illegal JSON.")
                        }
                        throw jde
                }
        }
}

/**
 * A null question list maps to an empty list, and null options map to no options. Every question
 * starts unanswered and with isValid = false.
 */
private fun transformSurveyQuestions(remoteQuestions: List<RemoteSurveyQuestion>?): List<Question> {

        return remoteQuestions?.map { question ->
                when (question.type) {
                        // The server's type string must equal the Kotlin simple class name, for
                        // example "SingleChoice", so renaming a Question subclass changes which
                        // branch matches. The literal is used only if simpleName is null.
                        Question.SingleChoice::class.simpleName ?: "SingleChoice" -> {
                                Question.SingleChoice(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(answerText = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        isValid = false
                                )
                        }
                        Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit" -> {
                                // A missing exitoption becomes -1.
                                Question.SingleChoiceExit(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(answerText = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        exitoption = question.exitoption ?: -1,
                                        isValid = false
                                )
                        }
                        Question.MultipleChoice::class.simpleName ?: "MultipleChoice" -> {
                                Question.MultipleChoice(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(answerText = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        isValid = false
                                )
                        }
                        Question.FreeText::class.simpleName ?: "FreeText" -> {
                                Question.FreeText(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        answer = "",
                                        isValid = false
                                )
                        }
                        Question.StarRating::class.simpleName ?: "StarRating" -> {
                                Question.StarRating(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        rating = 0F,
                                        isValid = false
                                )
                        }
                        // unknown question types are shown as free text
                        else -> {
                                Question.FreeText(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        answer = "",
                                        isValid = false
                                )
                        }
                }
        } ?: emptyList()
}

//region send survey

suspend fun sendSurveyAnswers(surveyId: Long, questions: List<Question>): Boolean? {
        // Returns true on success and null on an HTTP error, and never returns false. Network and
        // JSON errors are rethrown.
        return withContext(Dispatchers.IO) {

                val transformedQuestions = transformCompletedSurvey(questions)

                val call = remoteDataClient.sendSurvey(surveyId, transformedQuestions)

                try {
                        val response = call.execute()
                        if (response.isSuccessful) {
                                return@withContext true
                        } else {
                                val errorMessage = "sendSurveyAnswers returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                                if (Timber.treeCount() > 0) {
                                        Timber.e(null as Throwable?, errorMessage)
                                }
                                return@withContext null
                        }
                } catch (io: IOException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(io, "sendSurveyAnswers failed to send request.")
                        }
                        throw io
                } catch (jde: JsonDataException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(jde, "sendSurveyAnswers returned illegal JSON.")
                        }
                        throw jde
                }
        }
}

/**
 * This when has no else branch, so a new Question subclass needs a branch here as well as in
 * transformSurveyQuestions.
 */
private fun transformCompletedSurvey(questions: List<Question>): List<RemoteCompletedSurvey> {

        return questions.map { question ->

                when (question) {
                        is Question.SingleChoice -> {

                                // Only the first selected option is sent. For example, options
                                // [false, true, true] give answer 1, and no selection gives -1,
                                // which is sent as null.
                                val selectedAnswer = question.options.indexOfFirst { option ->
                                        option.isSelected
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.SingleChoice::class.simpleName ?: "SingleChoice",
                                        answer = if (selectedAnswer >= 0) selectedAnswer else null
                                )
                        }
                        is Question.SingleChoiceExit -> {

                                val selectedAnswer = question.options.indexOfFirst { option ->
                                        option.isSelected
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit",
                                        answer = if (selectedAnswer >= 0) selectedAnswer else null
                                )
                        }
                        is Question.MultipleChoice -> {

                                // Indices of all selected options are kept in order. For example,
                                // [true, false, true] gives [0, 2], and an empty result is sent as
                                // null.
                                val selectedAnswers = question.options.mapIndexed { index, option ->
                                        if (option.isSelected) index else -1
                                }.filterNot { selected ->
                                        selected == -1
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.MultipleChoice::class.simpleName ?: "MultipleChoice",
                                        answers = if (selectedAnswers.isNotEmpty()) selectedAnswers else null
                                )
                        }
                        is Question.FreeText -> {

                                // Blank or empty answers are sent as null, so whitespace alone
                                // counts as no answer.
                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.FreeText::class.simpleName ?: "FreeText",
                                        text = question.answer.takeIf { answer ->
                                                answer.isNullOrBlank().not()
                                        }
                                )
                        }
                        is Question.StarRating -> {

                                // A rating of 0 means not rated and is sent as null, so only
                                // positive ratings reach the server.
                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.StarRating::class.simpleName ?: "StarRating",
                                        rating = question.rating.takeIf { rating ->
                                                rating > 0F
                                        }
                                )
                        }
                }
        }
}

//endregion

}
