package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.repository.remote.data.absence.RemoteSubmitAbsence
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import timber.log.Timber

/**
 * Returns true on a successful response and null on an unsuccessful one, so it never returns
 * false. IOException and IllegalStateException are logged and rethrown to the caller.
 */
suspend fun RepositoryManager.sendAbsence(
    id: Long?,
    title: String,
    absenceTypeId: Long,
    startDateTime: Calendar,
    endDateTime: Calendar,
    allDay: Boolean,
    state: AbsenceState,
    comment: String
): Boolean? {
    val startPost =
        sendDateFormat.format(startDateTime.time)

    val endPost =
        sendDateFormat.format(endDateTime.time)

    // The enum name is sent in lower case. The fixed locale keeps the result independent of the
    // device's default locale.
    val stateNamePost = state.name.lowercase(Locale.GERMAN)

    val requestBodyItem =
        RemoteSubmitAbsence(
            id,
            title,
            absenceTypeId,
            startPost,
            endPost,
            allDay,
            stateNamePost,
            comment
        )

    val remoteResponse =
        remoteDataClient.submitAbsence(requestBodyItem)

    return try {
        val response = remoteResponse.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()

            // Logging is attempted only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.e("sendAbsence returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return null
        }

        response.body()

        true
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendAbsence failed to send request.")
        }

        throw e
    } catch (e: IllegalStateException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendAbsence returned illegal JSON.")
        }

        throw e
    }
}
