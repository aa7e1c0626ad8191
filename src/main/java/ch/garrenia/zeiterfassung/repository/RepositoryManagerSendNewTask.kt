package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.FileContainer
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskCategory
import ch.garrenia.zeiterfassung.data.TaskCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteNewTask
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * Unlike the other senders, this also returns false for a successful response with a null body.
 * IOException and JsonDataException are logged and rethrown.
 */
suspend fun RepositoryManager.sendNewTask(
    title: String,
    description: String,
    dueDate: Calendar,
    category: TaskCategory,
    customer: TaskCustomer?,
    assignee: TaskAssignee,
    photoContainers: List<FileContainer>
): Boolean {
    // The customer is optional, and without one its id is passed as null.
    val newTask = RemoteNewTask(
        title,
        description,
        sendDateFormat.format(dueDate.time),
        category.id,
        customer?.id,
        assignee.id
    )

    // All task fields travel as one JSON string in the "data" part, serialized with the shared
    // moshi adapter.
    val newTaskString =
        RemoteNewTask::class.java.let {
            moshi.adapter(it)
        }.toJson(newTask)

    // The "data" part has no file name, so it is sent as a plain form field carrying an
    // application/json body.
    val formData = mutableListOf<MultipartBody.Part>(
        MultipartBody.Part.createFormData(
            "data",
            null,
            newTaskString.toRequestBody("application/json".toMediaTypeOrNull())
        )
    )

    // The first photo part is named "file", the following ones "file1", "file2", ...
    photoContainers.forEachIndexed { index, fileContainer ->
        val filePartName =
            if (index == 0) "file"
            else "file${index}"

        // Each file keeps its own MIME type. A type that cannot be parsed yields a null media
        // type.
        val fileRequestBody = fileContainer.file.asRequestBody(fileContainer.mimeType.toMediaTypeOrNull())

        val newMultipart = MultipartBody.Part.createFormData(
            filePartName, fileContainer.file.name,
            fileRequestBody
        )

        formData.add(newMultipart)
    }

    // This request goes through remoteDocumentsClient, not remoteDataClient like the other
    // senders.
    val remoteResponse = remoteDocumentsClient.sendNewTask(formData)

    return try {
        val response = remoteResponse.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.e("sendNewTask returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return false
        }

        val body = response.body()

        if (body == null) {
            if (Timber.treeCount() > 0) {
                Timber.e("sendNewTask returned null.")
            }
        }

        body != null
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendNewTask failed to send request.")
        }

        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendNewTask returned illegal JSON.")
        }

        throw e
    }
}
