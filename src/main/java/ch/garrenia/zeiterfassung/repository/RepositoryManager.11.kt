package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.activities.main.WebViewModuleFragment
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.Task
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskState
import ch.garrenia.zeiterfassung.data.WVUrl
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteCompletedEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTask
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskAssignee
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Turns the remote client's responses into app models. remoteDataClient must be assigned before
 * any load or send call, or the lateinit access throws.
 */
class RepositoryManager {

    lateinit var remoteDataClient: RetrofitClient

    private lateinit var receiveDateFormat: DateFormat

    /**
     * Builds one entry per question, in input order. An unanswered question gets a null answer
     * field rather than an empty or zero value.
     */
    private fun transformCompletedEnrollment(questions: List<Question>): List<RemoteCompletedEnrollment> {
        return questions.map {
            when (it) {
                is Question.SingleChoice -> {
                    // Takes the first selected option's index. For options [A, B*, C] the result
                    // is 1. With nothing selected it is null.
                    val answerIndices = it.options.withIndex()
                        .firstOrNull { optionIndex -> optionIndex.value.isSelected }?.index
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.SingleChoice::class.simpleName ?: "SingleChoice",
                        answerIndices.takeIf { indices ->
                            indices != null && indices >= 0
                        }
                    )
                }
                is Question.SingleChoiceExit -> {
                    val answerIndices = it.options.withIndex()
                        .firstOrNull { optionIndex -> optionIndex.value.isSelected }?.index
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit",
                        answerIndices.takeIf { indices ->
                            indices != null && indices >= 0
                        }
                    )
                }
                is Question.MultipleChoice -> {
                    // Collects every selected index. For [A*, B, C*] the result is [0, 2].
                    val answerIndices = it.options.withIndex().filter { optionIndex ->
                        optionIndex.value.isSelected
                    }.map { optionIndex -> optionIndex.index }
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.MultipleChoice::class.simpleName ?: "MultipleChoice",
                        answeredIndices = answerIndices.takeIf { indices ->
                            indices.isNotEmpty()
                        }
                    )
                }
                is Question.FreeText -> {
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.FreeText::class.simpleName ?: "FreeText",
                        answer = it.answer.takeIf { text -> text.isNotBlank() }
                    )
                }
                is Question.StarRating -> {
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.StarRating::class.simpleName ?: "StarRating",
                        answerRating = it.rating.takeIf { rating -> rating > 0 }
                    )
                }
            }
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadWVUrlRemote(
        webViewModule: WebViewModuleFragment.WebViewModule
    ): WVUrl? = withContext(Dispatchers.IO) {
        fetchWVUrlRemote(webViewModule)
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTasksRemote(type: String): List<Task>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTasks(type)
        try {
            // execute() blocks, which is why the body runs inside withContext(Dispatchers.IO).
            val response = call.execute()
            if (response.isSuccessful) {
                // A successful response with no body also yields null.
                response.body()?.map { transformTask(it) }
            } else {
                val code = response.code()
                val message = response.message()
                // string() consumes the error body, so it is read only once, here.
                val error = response.errorBody()?.string()
                // Skips building the log string when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(
                        "load${
                            type.replaceFirstChar { char ->
                                char.uppercaseChar()
                            }
                        }TasksRemote returned unsuccessful. " +
                                "code: $code, message: $message, error: $error"
                    )
                }
                // This null is the result of the withContext block.
                null
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(
                    e,
                    "load${
                        type.replaceFirstChar { char ->
                            char.uppercaseChar()
                        }
                    }TasksRemote failed to send request."
                )
            }
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(
                    e,
                    "load${
                        type.replaceFirstChar { char ->
                            char.uppercaseChar()
                        }
                    }TasksRemote returned illegal JSON."
                )
            }
            throw e
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskDetailRemote(id: Long): Task? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskDetail(id)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                val task = response.body()
                // A missing body yields null, the same result as an unsuccessful response.
                task?.let {
                    transformTask(it)
                }
            } else {
                val code = response.code()
                val message = response.message()
                val error = response.errorBody()?.string()
                if (Timber.treeCount() > 0) {
                    Timber.e(
                        "loadTaskDetailRemote returned unsuccessful. code: $code, " +
                                "message: $message, error: $error"
                    )
                }
                null
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "loadTaskDetailRemote failed to send request.")
            }
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "loadTaskDetailRemote returned illegal JSON.")
            }
            throw e
        }
    }

    /**
     * Returns true only for a 2xx response with a non-null body. A 2xx response with an empty body
     * returns false.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendTaskDone(id: Long): Boolean = withContext(Dispatchers.IO) {
        val call = remoteDataClient.sendTaskDone(id)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                val responseBody = response.body()
                responseBody?.let {
                    true
                } ?: run {
                    if (Timber.treeCount() > 0) {
                        Timber.e("submitTaskDone returned null.")
                    }
                    false
                }
            } else {
                val code = response.code()
                val message = response.message()
                val error = response.errorBody()?.string()
                if (Timber.treeCount() > 0) {
                    Timber.e(
                        "submitTaskDone returned unsuccessful. code: $code, message: " +
                                "$message, error: $error"
                    )
                }
                false
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "submitTaskDone failed to send request.")
            }
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "submitTaskDone returned illegal JSON.")
            }
            throw e
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskAssigneesRemote(): List<TaskAssignee>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskAssignees()
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()?.map { transformTaskAssignee(it) }
            } else {
                val code = response.code()
                val message = response.message()
                val error = response.errorBody()?.string()
                if (Timber.treeCount() > 0) {
                    Timber.e(
                        "loadTaskAssigneesRemote returned unsuccessful. " +
                                "code: $code, message: $message, error: $error"
                    )
                }
                null
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "loadTaskAssigneesRemote failed to send request.")
            }
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(e, "loadTaskAssigneesRemote returned illegal JSON.")
            }
            throw e
        }
    }

    /**
     * Maps one remote task. Customer is optional, while assignee and author are always mapped.
     */
    private fun transformTask(remoteTask: RemoteTask): Task {
        val id = remoteTask.id
        val title = remoteTask.title
        val description = remoteTask.description
        val category = transformTaskCategory(remoteTask.category)
        val customer = remoteTask.customer?.let { transformTaskCustomer(it) }
        val assignee = transformTaskAssignee(remoteTask.assignee)
        val author = transformTaskAssignee(remoteTask.author)
        // Only a ParseException is caught. An unparseable due date becomes null instead of failing
        // the whole task.
        val date = try {
            receiveDateFormat.parse(remoteTask.due_date)
        } catch (e: ParseException) {
            null
        }
        // Wraps the parsed Date in a Calendar that uses the default time zone and locale.
        val dueDate = date?.let { Calendar.getInstance().apply { time = it } }
        val state = TaskState.parseState(remoteTask.state)
        // A missing image list becomes an empty list, so Task never holds null image URLs.
        val imageUrls = remoteTask.image_urls ?: emptyList()

        return Task(
            id,
            title,
            description,
            category,
            customer,
            assignee,
            author,
            dueDate,
            state,
            imageUrls
        )
    }

    private fun transformTaskAssignee(remoteAssignee: RemoteTaskAssignee): TaskAssignee {
        return TaskAssignee(
            remoteAssignee.id,
            remoteAssignee.first_name,
            remoteAssignee.last_name,
            remoteAssignee.display_name
        )
    }
}
