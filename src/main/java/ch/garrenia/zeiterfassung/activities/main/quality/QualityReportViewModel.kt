/*
 * Holds the quality report being edited and converts its stored tasks JSON to and from QualityTask
 * objects. The repositoryManager, moshi and defaultDateFormat properties are set from outside
 * after construction; while one of them is null, the calls that need it return null, post null or
 * skip work instead of failing. Loading a report or creating one from a checklist posts the report
 * to selectedReport and its parsed tasks to selectedReportTasks, keeping the two in step. Edits go
 * through updateTask, then updateTasks, then updateReport. They read the current values of those
 * two LiveData, merge the tasks back into the report's original JSON, save, and post the new state
 * only after the repository returns a report. Repository work runs on Dispatchers.Default, and the
 * delete and submit callbacks are switched back to Dispatchers.Main.
 */
package ch.garrenia.zeiterfassung.activities.main.quality

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import ch.garrenia.zeiterfassung.data.QualitySubmission
import ch.garrenia.zeiterfassung.data.QualitySubmitState
import ch.garrenia.zeiterfassung.data.QualityTask
import ch.garrenia.zeiterfassung.data.QualityTaskDetail
import ch.garrenia.zeiterfassung.data.QualityTaskState
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Only one report is held at a time: every edit method reads selectedReport and
 * selectedReportTasks, so a report must have been loaded or created first.
 */
class QualityReportViewModel : ViewModel() {

    /**
     * While null, the loaders return null, updateTemplates does nothing, and loading or creating a
     * report posts null.
     */
    var repositoryManager: RepositoryManager? = null
    /**
     * While null, parseTasksJson returns null and stringifyTasks returns null, unless it gets null
     * tasks, in which case it returns the old JSON unchanged.
     */
    var moshi: Moshi? = null
    /**
     * Used for reading and writing updated_at. While null, parsed timestamps fall back to the
     * current time and saved ones become JSON null.
     */
    var defaultDateFormat: DateFormat? = null
    /**
     * Second pattern tried by parseDate, only after defaultDateFormat has rejected the string: a
     * date, a single space, then a time with seconds.
     */
    private val legacyDateFormat = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMAN)

    val selectedCustomerId: MutableLiveData<Long> = MutableLiveData()
    /**
     * Always posted together with selectedReportTasks, and the tasks are parsed from this report's
     * tasks JSON.
     */
    val selectedReport: MutableLiveData<Report?> = MutableLiveData()
    val selectedReportTasks: MutableLiveData<List<QualityTask>?> = MutableLiveData()

    /**
     * Receives a task after it has been saved successfully; updateTaskAndResetObservable posts
     * null here when saving fails.
     */
    val selectedReportTask: MutableLiveData<QualityTask> = MutableLiveData()

    suspend fun loadQualitySubmissions(): List<QualitySubmission>? {
        // Returns null when repositoryManager is unset.
        return repositoryManager?.loadQualitySubmissionsRemote()
    }

    suspend fun loadQualitySubmission(submissionId: Long, targetFile: File): File? {
        return repositoryManager?.loadQualitySubmissionRemote(submissionId, targetFile)
    }

    /**
     * Returns null instead of an empty LiveData when repositoryManager is unset, so observers must
     * handle a missing source.
     */
    fun loadOverviewReports(): LiveData<List<OverviewReport>>? {
        return repositoryManager
            ?.loadQualityOverviewReportsLocalObservable()
            ?.asLiveData()
    }

    fun updateTemplates() = viewModelScope.launch(Dispatchers.Default) {
        try {
            // Only UserDeactivatedException is caught; any other exception from the repository
            // reaches the coroutine scope.
            repositoryManager?.updateTemplates()
        } catch (exception: UserDeactivatedException) {
            // The guard skips building log messages when no Timber tree is planted; the same check
            // wraps every log call here.
            if (Timber.treeCount() > 0) {
                Timber.i(exception, "user deactivated")
            }
        }
    }

    fun loadCustomers(): LiveData<List<Customer>>? {
        return repositoryManager
            ?.loadQualityCustomersLocalObservable()
            ?.asLiveData()
    }

    fun loadChecklists(customerId: Long): LiveData<List<Checklist>>? {
        return repositoryManager
            ?.loadQualityChecklistsLocalObservable(customerId)
            ?.asLiveData()
    }

    fun loadSelectedReport(reportId: Long) = viewModelScope.launch(Dispatchers.Default) {
        // The repository result is reduced to its first element, so no match posts a null report
        // and null tasks.
        val report = repositoryManager?.loadSelectedQualityReportLocal(reportId)?.firstOrNull()
        selectedReport.postValue(report)
        selectedReportTasks.postValue(parseTasksJson(report?.tasks))
    }

    /**
     * Builds a new local report from a checklist template and makes it the selected report. The
     * task list is passed through stringifyTasks, so each task entry with an id and name gains the
     * updated_at, unrateable, comment and local_rating_state keys before it is stored.
     */
    fun createMutableChecklist(checklist: Checklist) = viewModelScope.launch(Dispatchers.Default) {
        val tasks = parseTasksJson(checklist.tasks)
        // The report's updatedAt is the latest task timestamp. For example, tasks at 08:00 and
        // 09:30 give 09:30. Tasks without updated_at count as now, and unparseable JSON gives null
        // tasks, so the current time is used.
        val updatedAt = tasks?.map { it.updatedAt }?.maxByOrNull { it.timeInMillis }
        val tasksJson = try {
            // If parsing failed, tasks is null and stringifyTasks returns the raw JSON without
            // parsing it again. A null result from a missing moshi also keeps the raw JSON.
            stringifyTasks(tasks, checklist.tasks) ?: checklist.tasks
        } catch (exception: IllegalArgumentException) {
            if (Timber.treeCount() > 0) {
                Timber.w(exception, "couldn't stringify tasks.")
            }
            checklist.tasks
        }
        // The id is passed as 0L. The report posted below is the one createReportLocal returns,
        // not this object.
        val report = Report(
            0L,
            checklist.id,
            checklist.position,
            checklist.name,
            updatedAt ?: Calendar.getInstance(),
            checklist.latitude,
            checklist.longitude,
            checklist.radius,
            tasksJson,
            checklist.customerId
        )
        val result = repositoryManager?.createReportLocal(report)
        selectedReport.postValue(result)
        selectedReportTasks.postValue(parseTasksJson(result?.tasks))
    }

    fun updateTaskAndResetObservable(task: QualityTask) {
        // Only failures clear selectedReportTask; on success updateTask posts the saved task
        // there.
        updateTask(task, failedCallback = { selectedReportTask.postValue(null) })
    }

    fun updateTask(
        task: QualityTask,
        callback: ((QualityTask) -> Unit)? = null,
        failedCallback: ((Exception?) -> Unit)? = null
    ) = viewModelScope.launch(Dispatchers.Default) {
        // The replacement matches on id. An unknown id leaves the list unchanged, which is still
        // saved. When selectedReportTasks has no value, tasks is null and the report keeps its old
        // tasks JSON.
        val tasks = selectedReportTasks.value?.map { oldTask ->
            if (oldTask.id == task.id) {
                task
            } else {
                oldTask
            }
        }
        updateTasks(
            tasks,
            {
                // This runs only after the save has succeeded, so selectedReportTask never shows
                // an unsaved task.
                selectedReportTask.postValue(task)
                callback?.invoke(task)
            },
            { exception -> failedCallback?.invoke(exception) }
        )
    }

    fun updateTasks(
        tasks: List<QualityTask>?,
        callback: ((List<QualityTask>) -> Unit)? = null,
        failedCallback: ((Exception?) -> Unit)? = null
    ) = viewModelScope.launch(Dispatchers.Default) {
        // Reads the current value, which can lag behind a value just sent with postValue from
        // another coroutine.
        val reportToUpdate = selectedReport.value
        if (reportToUpdate == null) {
            if (Timber.treeCount() > 0) {
                Timber.w("no report available")
            }
            failedCallback?.invoke(null)
            return@launch
        }
        val tasksJson = try {
            // An IllegalArgumentException here means the stored JSON could not be mapped. When
            // stringifyTasks returns null because moshi is unset, the report is saved with an
            // empty tasks string.
            stringifyTasks(tasks, reportToUpdate.tasks) ?: ""
        } catch (exception: IllegalArgumentException) {
            failedCallback?.invoke(exception)
            return@launch
        }
        // copy keeps the report's id and other fields; only the timestamp and the tasks JSON
        // change.
        val updatedReport = reportToUpdate.copy(
            updatedAt = Calendar.getInstance(),
            tasks = tasksJson
        )
        updateReport(
            updatedReport,
            {
                // The in-memory task list is replaced only after the save, so it keeps matching
                // the stored JSON. The callback is skipped when tasks is null.
                selectedReportTasks.postValue(tasks)
                tasks?.let { callback?.invoke(it) }
            },
            { exception -> failedCallback?.invoke(exception) }
        )
    }

    fun updateReport(
        report: Report?,
        callback: ((Report) -> Unit)? = null,
        failedCallback: ((Exception?) -> Unit)? = null
    ) = viewModelScope.launch(Dispatchers.Default) {
        // A null report, or a repository that returns nothing, leaves updatedReport null, and
        // failedCallback then runs with null.
        val updatedReport = report?.let { reportToUpdate ->
            repositoryManager?.updateReportLocal(reportToUpdate)?.firstOrNull()
        }
        val result = updatedReport?.let { reportUpdated ->
            selectedReport.postValue(reportUpdated)
            callback?.invoke(reportUpdated)
        }
        if (result == null) {
            failedCallback?.invoke(null)
        }
    }

    fun deleteReportById(reportId: Long, callback: (Boolean) -> Unit) = viewModelScope.launch(Dispatchers.Default) {
        // Null, from a missing repositoryManager, is reported to the callback as false.
        val result: Boolean? = repositoryManager?.deleteQualityReportByIdLocal(reportId)
        // Child coroutine of the Default one, so the callback runs on the main thread.
        launch(Dispatchers.Main) {
            callback(result ?: false)
        }
    }

    fun deleteReport(report: Report, callback: (Boolean) -> Unit) = viewModelScope.launch(Dispatchers.Default) {
        val result: Boolean? = repositoryManager?.deleteQualityReportLocal(report)
        launch(Dispatchers.Main) {
            callback(result ?: false)
        }
    }

    fun submitReport(report: Report, callback: (QualitySubmitState) -> Unit) = viewModelScope.launch(Dispatchers.Default) {
        val result = try {
            // Plain let, not ?.let, so a null result reaches when. true maps to SUCCESS, false to
            // REQUESTERROR, and null, from a missing repositoryManager, to SENDFAILED.
            repositoryManager?.sendQualityReport(report).let { result ->
                when (result) {
                    true -> {
                        QualitySubmitState.SUCCESS
                    }
                    false -> {
                        QualitySubmitState.REQUESTERROR
                    }
                    else -> {
                        QualitySubmitState.SENDFAILED
                    }
                }
            }
        } catch (exception: IOException) {
            if (Timber.treeCount() > 0) {
                Timber.e(exception, "submitReport: failed to submit Report.")
            }
            QualitySubmitState.SENDFAILED
        } catch (exception: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.e(exception, "submitReport: failed to submit Report.")
            }
            QualitySubmitState.SENDFAILED
        } catch (exception: UserDeactivatedException) {
            if (Timber.treeCount() > 0) {
                Timber.i(exception, "submitReport: user deactivated.")
            }
            QualitySubmitState.USERDEACTIVATED
        }
        // Every outcome, including caught exceptions, reaches the callback on the main thread.
        launch(Dispatchers.Main) {
            callback(result)
        }
    }

    /**
     * Turns a JSON array of task objects into QualityTask objects and drops any entry it cannot
     * read. A task needs a numeric id and a name that is either a string or an object with a
     * string "de" entry; details are checked the same way. The task state comes from
     * local_rating_state when it is a valid enum name, otherwise from unrateable and the detail
     * states. Returns null for null input, a missing moshi, malformed JSON or the JSON literal
     * null.
     */
    private suspend fun parseTasksJson(tasksJson: String?): List<QualityTask>? =
        withContext(Dispatchers.Default) {
            if (tasksJson == null) {
                return@withContext null
            }
            val moshi = moshi ?: return@withContext null
            val taskListType =
                Types.newParameterizedType(List::class.java, Map::class.java)
            val listJsonAdapter =
                moshi.adapter<List<Map<*, *>>>(taskListType).nullSafe()
            val tasks = try {
                // Moshi throws JsonDataException when the shape is wrong, such as a top-level
                // object, and an IOException subtype when the text is malformed.
                listJsonAdapter.fromJson(tasksJson)
            } catch (exception: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.w(exception, "invalid JSON: $tasksJson")
                }
                return@withContext null
            } catch (exception: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.w(exception, "invalid JSON: $tasksJson")
                }
                return@withContext null
            }
            if (tasks == null) {
                if (Timber.treeCount() > 0) {
                    Timber.w("tasks is null")
                }
                return@withContext null
            }
            val newTasks = ArrayList<QualityTask>()
            tasks.forEach { taskJsonMap ->
                val taskJsonId = taskJsonMap["id"]
                // Dropped entries disappear from the result. stringifyTasks skips the same entries
                // through hasIdAndName, so these checks must stay in step with it or saved tasks
                // would land on the wrong JSON entries.
                if (taskJsonId !is Number) {
                    if (Timber.treeCount() > 0) {
                        Timber.w("taskJsonId is invalid: $taskJsonId")
                    }
                    return@forEach
                }
                // toLong truncates, so an id of 3.7 becomes 3.
                val taskId = taskJsonId.toLong()
                val taskJsonName = taskJsonMap["name"]
                val taskName = if (taskJsonName is CharSequence) {
                    taskJsonName.toString()
                } else if (taskJsonName is Map<*, *>) {
                    val taskJsonNameLanguage = taskJsonName["de"]
                    if (taskJsonNameLanguage is CharSequence) {
                        taskJsonNameLanguage.toString()
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.w("taskJsonNameLanguage is not a primitive: $taskJsonNameLanguage")
                        }
                        return@forEach
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.w("taskJsonName is invalid: $taskJsonName")
                    }
                    return@forEach
                }
                // A non-numeric unrateable is treated as absent.
                val unrateable = if (taskJsonMap.containsKey("unrateable")) {
                    val unrateableJson = taskJsonMap["unrateable"]
                    if (unrateableJson is Number) {
                        unrateableJson.toInt()
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.w("unrateableJson is not a Number: $unrateableJson")
                        }
                        null
                    }
                } else {
                    null
                }
                val comment = if (taskJsonMap.containsKey("comment")) {
                    val commentJson = taskJsonMap["comment"]
                    if (commentJson is CharSequence) {
                        commentJson.toString()
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.w("commentJson is not a CharSequence: $commentJson")
                        }
                        null
                    }
                } else {
                    null
                }
                val updatedAt = parseUpdatedAt(taskJsonMap)
                val taskRatingState = parseRatingState(taskJsonMap)
                val taskDetailsJson = taskJsonMap["details"]
                val taskDetails = ArrayList<QualityTaskDetail>()
                // Three states: null when no detail is OK or NOTOK, true when at least one is OK
                // and none is NOTOK, and false as soon as any detail is NOTOK. false is never
                // reset.
                var allOk: Boolean? = null
                // Missing or non-list details give an empty detail list, and the task state then
                // depends only on local_rating_state or unrateable.
                if (taskDetailsJson != null && (taskDetailsJson is Iterable<*> || taskDetailsJson is Array<*>)) {
                    val taskDetailsList = if (taskDetailsJson is Iterable<*>) {
                        taskDetailsJson.toList()
                    } else if (taskDetailsJson is Array<*>) {
                        taskDetailsJson.toList()
                    } else {
                        if (Timber.treeCount() > 0) {
                            Timber.wtf("I already checked this.")
                        }
                        emptyList<Any?>()
                    }
                    taskDetailsList.forEach { detailJson ->
                        if (detailJson !is Map<*, *>) {
                            if (Timber.treeCount() > 0) {
                                Timber.w("detailJsonMap is not an Map: $detailJson")
                            }
                            return@forEach
                        }
                        val detailIdJson = detailJson["id"]
                        if (detailIdJson !is Number) {
                            if (Timber.treeCount() > 0) {
                                Timber.w("detailIdJson is invalid: $detailIdJson")
                            }
                            return@forEach
                        }
                        val detailId = detailIdJson.toLong()
                        val detailNameJson = detailJson["name"]
                        val detailName = if (detailNameJson is CharSequence) {
                            detailNameJson.toString()
                        } else if (detailNameJson is Map<*, *>) {
                            val detailLanguageJson = detailNameJson["de"]
                            if (detailLanguageJson is CharSequence) {
                                detailLanguageJson.toString()
                            } else {
                                if (Timber.treeCount() > 0) {
                                    Timber.w("detailLanguageJson is not a CharSequence: $detailLanguageJson")
                                }
                                return@forEach
                            }
                        } else {
                            if (Timber.treeCount() > 0) {
                                Timber.w("detailNameJson is invalid: $detailNameJson")
                            }
                            return@forEach
                        }
                        val detailRating =
                            if (detailJson.containsKey("rating")) {
                                val ratingJson = detailJson["rating"]
                                if (ratingJson is Number) {
                                    ratingJson.toInt()
                                } else {
                                    if (Timber.treeCount() > 0) {
                                        Timber.w("ratingJson is not a Number: $ratingJson")
                                    }
                                    null
                                }
                            } else {
                                null
                            }
                        val detailComment =
                            if (detailJson.containsKey("comment")) {
                                val commentJson = detailJson["comment"]
                                if (commentJson is CharSequence) {
                                    commentJson.toString()
                                } else {
                                    if (Timber.treeCount() > 0) {
                                        Timber.w("commentJson is not a CharSequence: $commentJson")
                                    }
                                    null
                                }
                            } else {
                                null
                            }
                        val detailUpdatedAt = parseUpdatedAt(detailJson)
                        // local_rating_state wins over the numeric rating. For example, rating 0
                        // with local_rating_state "OPEN" gives OPEN, while rating 0 alone gives
                        // NOTOK. Any rating other than 0 or 1, or none, gives OPEN.
                        val detailRatingState = parseRatingState(detailJson) ?: when (detailRating) {
                            0 -> {
                                QualityTaskState.NOTOK
                            }
                            1 -> {
                                QualityTaskState.OK
                            }
                            else -> {
                                QualityTaskState.OPEN
                            }
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.v("" +
                                    "name: $taskName, " +
                                    "detailName: $detailName, " +
                                    "detailRating: $detailRating, " +
                                    "detailUpdatedAt: $detailUpdatedAt, " +
                                    "allOk: $allOk"
                            )
                        }
                        // Example: details OK, OPEN, NOTOK end with allOk false; details OK, OPEN
                        // end with true, because OPEN details neither set nor clear it.
                        if (detailRatingState == QualityTaskState.NOTOK) {
                            allOk = false
                        } else if (allOk == null && detailRatingState == QualityTaskState.OK) {
                            allOk = true
                        }
                        taskDetails.add(
                            QualityTaskDetail(
                                detailId,
                                detailName,
                                detailRatingState,
                                detailComment ?: "",
                                detailUpdatedAt
                            )
                        )
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.i("no details for taskJsonMap: $taskJsonMap")
                    }
                }
                // Precedence: a stored valid local_rating_state, then unrateable equal to 1 for
                // UNDECIDEABLE, then any NOTOK detail, then any OK detail, and otherwise OPEN.
                val taskRatingStateWithFallback =
                    taskRatingState
                        ?: if (unrateable == 1) {
                            QualityTaskState.UNDECIDEABLE
                        } else if (allOk == false) {
                            QualityTaskState.NOTOK
                        } else if (allOk == true) {
                            QualityTaskState.OK
                        } else {
                            QualityTaskState.OPEN
                        }
                val qualityTask = QualityTask(
                    taskId,
                    taskName,
                    taskRatingStateWithFallback,
                    comment ?: "",
                    updatedAt,
                    taskDetails
                )
                newTasks.add(qualityTask)
            }
            return@withContext newTasks
        }

    /**
     * Writes the edited tasks back into oldJson rather than building new JSON, so keys and entries
     * this code does not know about are kept. Null tasks return oldJson unchanged. A missing moshi
     * returns null. An oldJson that is the JSON literal null becomes an empty list and is written
     * as an empty array. Wrongly shaped oldJson is rethrown as IllegalArgumentException, which the
     * callers catch.
     */
    private suspend fun stringifyTasks(
        tasks: List<QualityTask>?,
        oldJson: String?
    ): String? = withContext(Dispatchers.Default) {
        if (tasks == null) {
            return@withContext oldJson
        }
        val moshi = moshi ?: return@withContext null
        val taskListType = Types.newParameterizedType(List::class.java, Map::class.java)
        val listJsonAdapter = moshi.adapter<List<Map<*, *>>>(taskListType).nullSafe()
        val tasksMap: List<Map<*, *>> = try {
            listJsonAdapter.fromJson(oldJson) ?: ArrayList()
        } catch (exception: JsonDataException) {
            if (Timber.treeCount() > 0) {
                Timber.w(exception, "invalid JSON: $oldJson")
            }
            throw IllegalArgumentException("invalid old json.", exception)
        }
        val editableTasksJson = tasksMap.toMutableList()
        // Tasks are matched to the stored JSON by position among the entries that parsing keeps,
        // not by id. So tasks must list the same tasks in the same order as oldJson and have at
        // least as many entries. Any extra entries in tasks are not written.
        var taskIndex = 0
        for (i in editableTasksJson.indices) {
            val taskJsonMap = editableTasksJson[i].toMutableMap()
            if (!hasIdAndName(taskJsonMap)) {
                continue
            }
            // Fewer tasks than readable JSON entries makes this index go out of range.
            val task = tasks[taskIndex++]
            val taskDetailsJson = taskJsonMap["details"]
            // Entries without a detail list are left as they are; only the task-level keys below
            // are written.
            if (taskDetailsJson == null || taskDetailsJson !is Array<*> && taskDetailsJson !is Iterable<*>) {
                if (Timber.treeCount() > 0) {
                    Timber.i("no details for task: $taskJsonMap")
                }
            } else {
                val editableJsonTaskDetails = if (taskDetailsJson is Array<*>) {
                    taskDetailsJson.toMutableList()
                } else if (taskDetailsJson is Iterable<*>) {
                    taskDetailsJson.toMutableList()
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.wtf("I already checked this. How did I get here.")
                    }
                    ArrayList<Any?>()
                }
                var detailIndex = 0
                for (j in editableJsonTaskDetails.indices) {
                    val taskDetailsMap = editableJsonTaskDetails[j]
                    if (taskDetailsMap !is Map<*, *>) {
                        if (Timber.treeCount() > 0) {
                            Timber.w("detailJsonMap is not a Map: $taskDetailsMap")
                        }
                        continue
                    }
                    val editableTaskDetailsMap = taskDetailsMap.toMutableMap()
                    if (!hasIdAndName(editableTaskDetailsMap)) {
                        continue
                    }
                    // Details are matched by position among readable detail maps, the same way
                    // tasks are, so task.details must follow the JSON order.
                    val detail = task.details[detailIndex++]
                    // Null when defaultDateFormat is unset, and then written as an explicit JSON
                    // null.
                    val updatedAtString = defaultDateFormat?.format(detail.updatedAt.time)
                    // Only OK becomes 1; NOTOK, OPEN and UNDECIDEABLE all become 0.
                    // local_rating_state keeps the exact state, and parseTasksJson reads it before
                    // the rating.
                    val rating = if (detail.rating == QualityTaskState.OK) 1 else 0
                    editableTaskDetailsMap["updated_at"] = updatedAtString
                    editableTaskDetailsMap["rating"] = rating
                    editableTaskDetailsMap["comment"] = detail.comment
                    editableTaskDetailsMap["local_rating_state"] = detail.rating.name
                    editableJsonTaskDetails[j] = editableTaskDetailsMap
                }
                taskJsonMap["details"] = editableJsonTaskDetails
            }
            val updatedAtString = defaultDateFormat?.format(task.updatedAt.time)
            // OPEN and UNDECIDEABLE both become 1. On reading, unrateable is consulted only when
            // local_rating_state is missing or invalid.
            val unrateable = if (task.rating == QualityTaskState.UNDECIDEABLE || task.rating == QualityTaskState.OPEN) 1 else 0
            taskJsonMap["updated_at"] = updatedAtString
            taskJsonMap["unrateable"] = unrateable
            taskJsonMap["comment"] = task.comment
            taskJsonMap["local_rating_state"] = task.rating.name
            editableTasksJson[i] = taskJsonMap
        }
        // serializeNulls keeps keys whose value is null, such as a null updated_at, instead of
        // dropping them from the output.
        val resultListJsonAdapter = moshi.adapter<List<Map<*, *>>>(taskListType).serializeNulls()
        resultListJsonAdapter.toJson(editableTasksJson).also { resultJson ->
            if (Timber.treeCount() > 0) {
                Timber.v("oldJson: $oldJson" +
                        "${System.getProperty("line.separator")}" +
                        "newJson: $resultJson")
            }
        }
    }

    /**
     * A missing key or a non-string value gives the current time, and so does an unset
     * defaultDateFormat. A string that neither date format accepts makes parseDate throw
     * ParseException, which is not caught here or in parseTasksJson.
     */
    private fun parseUpdatedAt(map: Map<*, *>): Calendar {
        if (!map.containsKey("updated_at")) {
            return Calendar.getInstance()
        }
        val updatedAtJson = map["updated_at"]
        return if (updatedAtJson is CharSequence) {
            Calendar.getInstance().also { calendar ->
                parseDate(updatedAtJson.toString())?.let { date ->
                    calendar.time = date
                }
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.w("updatedAtJson is not a CharSequence: $updatedAtJson")
            }
            Calendar.getInstance()
        }
    }

    /**
     * Tries defaultDateFormat first and then the legacy pattern. When both fail, the legacy
     * exception is thrown with the first one attached as suppressed, so both causes show in the
     * stack trace.
     */
    private fun parseDate(dateString: String): Date? {
        return defaultDateFormat?.let { dateFormat ->
            try {
                dateFormat.parse(dateString)
            } catch (exception: ParseException) {
                try {
                    legacyDateFormat.parse(dateString)
                } catch (legacyException: ParseException) {
                    legacyException.addSuppressed(exception)
                    throw legacyException
                }
            }
        }
    }

    /**
     * Repeats the acceptance test of parseTasksJson for ids and names, so the positions
     * stringifyTasks counts match the parsed list.
     */
    private fun hasIdAndName(map: Map<*, *>): Boolean {
        val name = map["name"]
        return map["id"] is Number &&
            (name is CharSequence || name is Map<*, *> && name["de"] is CharSequence)
    }

    /**
     * Returns null for a missing key, a non-string value or an unknown name. valueOf is
     * case-sensitive, so "ok" is rejected and the caller falls back to the derived state.
     */
    private fun parseRatingState(map: Map<*, *>): QualityTaskState? {
        if (!map.containsKey("local_rating_state")) {
            return null
        }
        val ratingStateJson = map["local_rating_state"]
        if (ratingStateJson !is CharSequence) {
            if (Timber.treeCount() > 0) {
                Timber.w("local_rating_state is not a CharSequence: $ratingStateJson")
            }
            return null
        }
        val ratingStateJsonString = ratingStateJson.toString()
        return try {
            QualityTaskState.valueOf(ratingStateJsonString)
        } catch (exception: IllegalArgumentException) {
            if (Timber.treeCount() > 0) {
                Timber.w(exception, "local_rating_state is not valid enum name: $ratingStateJsonString")
            }
            null
        }
    }
}
