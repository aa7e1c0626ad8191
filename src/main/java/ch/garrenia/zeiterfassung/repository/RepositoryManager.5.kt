package ch.garrenia.zeiterfassung.repository

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.data.TimelogQRWorkerState
import ch.garrenia.zeiterfassung.data.WorkerState
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.general.RemoteSuccessResponse
import ch.garrenia.zeiterfassung.repository.remote.data.timelogQR.RemoteTimelogInfo
import ch.garrenia.zeiterfassung.repository.worker.TimelogQRWorker
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Ties local bookkeeping of queued timelog QR workers (Room DAOs, shared preferences) to
 * WorkManager and to the remote API.
 */
class RepositoryManager(
    // /////////////////
    // general info //
    // /////////////////

    internal val moshi: Moshi,
    // needed for direct access to app internal data
    private val sharedPreferencesManager: SharedPreferencesManager,

    // /////////////////
    //   local data   //
    // /////////////////

    private val database: LocalDatabase,
    private val workManager: WorkManager,

    // ///////////////////
    //   remote data   //
    // ///////////////////

    internal var remoteDataClient: RetrofitClient,
) {
    // ///////////////////////
    // timelog QR functions //
    // ///////////////////////

    suspend fun getTimelogQRWorkerStates(): List<TimelogQRWorkerState>? {
        return withContext(Dispatchers.IO) {
            // the amount of time log qr entries to load from the db
            val timelogQRItemLoadCount = 100

            // the index of the first time log qr entry to load
            val timelogQRItemLoadStart = 0

            // Only the first 100 entries, starting at offset 0, are read, so older entries beyond
            // that never show up in the result.
            val timelogWorkerInfos = database.timelogQRWorkerInfoDao().getAllTimelogQRWorkerInfosByTag(
                "timelog_qr", limit = timelogQRItemLoadCount, offset = timelogQRItemLoadStart,
            )

            // A null list from the DAO makes the whole result null rather than empty.
            timelogWorkerInfos?.map {
                val workInfoFuture = workManager.getWorkInfoById(it.uuid)
                // get() blocks until WorkManager answers, which is why this runs on the IO
                // dispatcher.
                val workInfo: WorkInfo = workInfoFuture.get()

                // An entry without endedAt is an access timelog and is dated by its start;
                // otherwise it is dated by its end.
                TimelogQRWorkerState(
                    qrText = it.qrText,
                    timestamp = it.endedAt ?: it.startedAt,
                    isAccessTimelog = it.endedAt == null,
                    workerState = WorkerState.fromWorkInfoState(workInfo.state),
                    workerFailureType = workInfo.outputData.getString("failure_type"),
                )
            }
        }
    }

    /**
     * Enqueues the upload first and records it locally afterwards, so the upload runs even if the
     * local bookkeeping fails.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "ReturnCount")
    suspend fun queueTimelogQRInfoWorker(timelogInfo: TimelogInfo) {
        withContext(Dispatchers.IO) {
            val userId = sharedPreferencesManager.loadUser()?.id

            // timestamps are sent to the server in seconds
            val remoteTimelogInfo = RemoteTimelogInfo(
                userId,
                timelogInfo.qrText,
                timelogInfo.startedAt / 1000L,
                timelogInfo.startedLatitude,
                timelogInfo.startedLongitude,
                timelogInfo.endedAt?.let { it / 1000L },
                timelogInfo.endedLatitude,
                timelogInfo.endedLongitude,
            )

            // The token is captured now and travels in the input data, so the worker uses it as it
            // was at queue time.
            val authToken = loadValidAuthToken()

            // only run the worker when a network connection is available
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // /////////////////////////////////
            // create a new worker and remember its id
            // /////////////////////////////////

            val timelogInfoJson = moshi.adapter(RemoteTimelogInfo::class.java).toJson(remoteTimelogInfo)
            val authTokenJson = moshi.adapter(AuthToken::class.java).toJson(authToken)
            // Data holds only primitives and strings and is limited to about 10 KB, hence the JSON
            // strings.
            val data = Data.Builder()
                .put("timelogQR Info", timelogInfoJson)
                .put("auth_token", authTokenJson)
                .put("base_url", baseUrl)
                .build()

            val newTimelogWorkerRequest = OneTimeWorkRequestBuilder<TimelogQRWorker>()
                .addTag("timelog_qr")
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            workManager.enqueue(newTimelogWorkerRequest)

            // ///////////////////////////////////////////////////////////////////////////////

            // try to insert the timelog worker info and data
            val workerInfoDao = database.workerInfoDao()
            val rowId = workerInfoDao.insertWorkerInfo(
                WorkerInfo(
                    uuid = newTimelogWorkerRequest.id,
                    tag = "timelog_qr",
                ),
            )

            // The row is read back to obtain its generated id, which links the worker data below.
            val workerInfo = workerInfoDao.getWorkerInfoByRowId(rowId)
            if (workerInfo == null) {
                // this should never arrive since we just inserted the worker info into the db a second ago
                if (Timber.treeCount() > 0) {
                    Timber.w("queueTimelogQRInfoWorker: workerInfo not inserted")
                }
                // The request is already enqueued, so it still runs but has no TimelogQRWorkerData
                // row.
                return@withContext
            }

            // timestamps are stored locally in milliseconds again
            database.timelogQRWorkerDataDao().insertTimelogQRWorkerData(
                TimelogQRWorkerData(
                    workerId = workerInfo.id,
                    qrContent = remoteTimelogInfo.qr_content,
                    startTimestampSeconds = remoteTimelogInfo.started_at * 1000,
                    startTimestampLatitude = remoteTimelogInfo.started_latitude,
                    startTimestampLongitude = remoteTimelogInfo.started_longitude,
                    endTimestampSeconds = remoteTimelogInfo.ended_at?.let { it * 1000 },
                    endTimestampLatitude = remoteTimelogInfo.ended_latitude,
                    endTimestampLongitude = remoteTimelogInfo.ended_longitude,
                ),
            )
        }
    }

    /**
     * A WorkManager result: retry reschedules with backoff, while failure ends the work and
     * carries failure_type for getTimelogQRWorkerStates.
     */
    @Throws(UserDeactivatedException::class)
    suspend fun sendTimelogQRInfo(remoteTimelogInfo: RemoteTimelogInfo, baseUrl: String, accessToken: String): ListenableWorker.Result {
        return withContext(Dispatchers.IO) {
            // A trailing slash on baseUrl would give a double slash in the path.
            val url = "$baseUrl/api/app/timestamp"

            val response = try {
                // execute() is a blocking call and must stay off the main thread.
                val result = remoteDataClient.sendTimelogQRInfo(url, remoteTimelogInfo, "Bearer $accessToken").execute()
                if (result.isSuccessful) {
                    val responseString = result.body()
                    val responseObj = responseString?.let {
                        moshi.adapter(RemoteSuccessResponse::class.java).fromJson(it)
                    }
                    // Skips building the log string when no Timber tree is planted.
                    if (Timber.treeCount() > 0) {
                        Timber.v("sendTimelogQRInfo returned successful. responseString: $responseString, responseObj: $responseObj")
                    }
                    // Also null when the body is the JSON literal null.
                    if (responseObj == null) {
                        // body was empty
                        ListenableWorker.Result.success()
                    } else if (responseObj.success == true) {
                        ListenableWorker.Result.success()
                    } else {
                        // A missing or false success flag is treated as transient.
                        ListenableWorker.Result.retry()
                    }
                } else {
                    // not successful
                    val errorString = result.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e("sendTimelogQRInfo returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: $errorString")
                    }
                    // Any non-2xx status, including auth errors, is retried.
                    ListenableWorker.Result.retry()
                }
            } catch (httpException: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(httpException, "sendTimelogQRInfo failed to send request.")
                }
                ListenableWorker.Result.retry()
            } catch (illegalState: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(illegalState, "sendTimelogQRInfo returned illegal JSON.")
                }
                // Data only accepts primitive and string values, so the exception is stored as text
                val workerFailureTypeData = Data.Builder()
                    .put("failure_type", "illegal state")
                    .put("exception", illegalState.toString())
                    .build()

                // A malformed body is final, so WorkManager does not run this work again.
                ListenableWorker.Result.failure(workerFailureTypeData)
            }

            return@withContext response
        }
    }

    companion object
}
