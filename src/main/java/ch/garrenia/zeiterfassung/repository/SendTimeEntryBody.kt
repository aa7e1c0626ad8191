package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePostEntry
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.util.Date

/**
 * Sends one time entry and returns "true" on success, the server's "message" text on a rejected
 * request, or "false" when no message can be read. Network and JSON errors are logged and
 * rethrown.
 */
internal suspend fun RepositoryManager.sendTimeEntryBody(
    entry: Entry
): String {
    // convert time format and set default values if null
    val day: Long = entry.day?.time ?: 0
    val startTime: Long = entry.startTime?.let {
        val s: Long = it.time
        // Date(0, 0, 1, ...) is local midnight on 1 January 1900. Subtracting it keeps only the
        // time of day from startTime, so 08:30 on that date becomes 30 600 000 ms, which is added
        // to day.
        val s0: Long = Date(0, 0, 1, 0, 0, 0).time
        s - s0
    } ?: 0
    val sendDay: String = Date(day + startTime).let { sendDateFormat.format(it) }
    // Minutes are sent as seconds: 90 becomes "5400".
    val sendEffort: String = entry.durationInMinutes?.let { (it * 60).toString() } ?: "0"
    val sendCustomerId: String = entry.customerId?.let { it.toString() } ?: "0"
    val postTimeEntryCall: Call<String> = remoteDataClient.addTimeEntry(
        RemotePostEntry(
            day = sendDay,
            effort = sendEffort,
            customerId = sendCustomerId,
        )
    )
    try {
        // execute() blocks the calling thread until the response arrives.
        val postTimeEntryResponse: Response<String> = postTimeEntryCall.execute()
        if (postTimeEntryResponse.isSuccessful) return "true"
        val code: Int = postTimeEntryResponse.code()
        val error: String? = postTimeEntryResponse.errorBody()?.string()
        if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "sendTimeEntry returned unsuccessful. code: $code, error: $error")
        // return error message
        return if (error.isNullOrBlank()) "false"
        else try {
            val type =
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            // Any non-string value in the error JSON makes parsing fail, which yields "false".
            val body = moshi.adapter<Map<String, String>>(type).fromJson(error)
            if (body?.containsKey("message") == true) body["message"] ?: "false" else "false"
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) Timber.w(e, "no message available")
            "false"
        }
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "sendTimeEntry failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "addTimeEntry failed to create json.")
        throw e
    }
}
