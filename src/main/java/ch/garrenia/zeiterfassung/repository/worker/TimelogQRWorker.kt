/*
 * Runs as a WorkManager coroutine job that sends a timelog QR record to the server. It reads JSON
 * for the record and the auth token, plus a base URL, from inputData and returns a "data invalid"
 * failure if any of the three is missing. Next it refreshes the token through the application's
 * repositoryManager, and then it sends the record with the token's access token. Every failure
 * carries a "failure_type" string in its output data, and a deactivated user stops the work at
 * either step.
 */
package ch.garrenia.zeiterfassung.repository.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import ch.garrenia.zeiterfassung.IntranetApplication
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.remote.data.timelogQR.RemoteTimelogInfo
import com.squareup.moshi.Moshi

class TimelogQRWorker(
    context: Context,
    workerParameters: WorkerParameters,
) :
    CoroutineWorker(context, workerParameters) {

    /**
     * This is a plain Moshi with no added adapters, built only when doWork first needs it.
     */
    private val moshi by lazy { Moshi.Builder().build() }

    override suspend fun doWork(): Result {
        // Read data from inputData
        val timelogInfo = inputData.getString("timelogQR Info")
            ?.let {
                moshi.adapter(RemoteTimelogInfo::class.java).fromJson(it)
            }
        // The key may be absent, or its JSON may decode to null.
        if (timelogInfo == null) {
            return workDataOf("failure_type" to "data invalid").let {
                Result.failure(it)
            }
        }
        // This is a var because a successful refresh replaces it.
        var authToken = inputData.getString("auth_token")
            ?.let {
                moshi.adapter(AuthToken::class.java).fromJson(it)
            }
        if (authToken == null) {
            return workDataOf("failure_type" to "data invalid").let {
                Result.failure(it)
            }
        }
        val baseUrl = inputData.getString("base_url")
            ?: return workDataOf("failure_type" to "data invalid").let {
                Result.failure(it)
            }

        // Refresh auth token if needed
        try {
            (applicationContext as? IntranetApplication)?.repositoryManager
                ?.let { repositoryManager ->
                    authToken = repositoryManager.loadValidAuthToken(
                        baseUrl, authToken!!, false
                    ) ?: authToken!!
                }
        } catch (uda: UserDeactivatedException) {
            // Only an exception stops the work here; a null refresh result keeps the decoded
            // token, and a context that isn't IntranetApplication skips the refresh.
            return workDataOf("failure_type" to "user deactivated").let {
                Result.failure(it)
            }
        }

        // Send timelogQR info
        val result: Result? = try {
            (applicationContext as? IntranetApplication)?.repositoryManager
                ?.sendTimelogQRInfo(timelogInfo, baseUrl, authToken!!.accessToken)
        } catch (uda: UserDeactivatedException) {
            return workDataOf("failure_type" to "user deactivated").let {
                Result.failure(it)
            }
        }
        // Null comes from a non-IntranetApplication context, a null repositoryManager, or a null
        // send result.
        if (result == null) return Result.failure(workDataOf("failure_type" to "returned null"))

        // Whatever Result the repository produced is passed on unchanged.
        return result
    }


}
