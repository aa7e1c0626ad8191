package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

class RepositoryManager(private val database: LocalDatabase) {

    /**
     * Must be assigned before sendQualityReport or updateTemplates runs, otherwise accessing it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var remoteDataClient: RetrofitClient

    // quality
    fun loadQualityOverviewReportsLocalObservable(): Flow<List<OverviewReport>> =
        database.qualityOverviewReportDao().getAllOverviewReportsObservable()

    fun loadQualityCustomersLocalObservable(): Flow<List<ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer>> =
        database.qualityCustomerDao().getAllCustomersObservable()

    fun loadQualityChecklistsLocalObservable(customerId: Long): Flow<List<Checklist>> =
        database.qualityChecklistDao().getChecklistsByCustomerIdObservable(customerId)

    @Throws(UserDeactivatedException::class)
    suspend fun updateTemplates() {
        return withContext(Dispatchers.IO) {
            val templates = loadTemplatesRemote()
            // A failed request, a non-2xx response, an IO error or an empty list all give null or
            // empty here, so the local templates are kept rather than replaced with nothing.
            if(!templates.isNullOrEmpty()) {
                updateLocalTemplates(templates)
            }
        }
    }
    suspend fun loadSelectedQualityReportLocal(reportId: Long): List<Report> {
        return withContext(Dispatchers.IO) {
            return@withContext database.qualityReportDao().getReportById(reportId)
        }
    }
    suspend fun createReportLocal(report: Report): Report {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowId = dao.insertReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("createReportLocal: rowId: $rowId")
            // The row id returned by the insert is used to read back the stored report.
            return@withContext dao.getReportByRowId(rowId)
        }
    }

    suspend fun updateReportLocal(report: Report): List<Report>? {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowsChanged = dao.updateReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("updateReportLocal: $rowsChanged rows changed")
            // Anything other than exactly one changed row gives null. For example, 0 means no
            // stored row matched the report's key.
            if(rowsChanged != 1) return@withContext null
            return@withContext dao.getReportById(report.id)
        }
    }

    suspend fun deleteQualityReportByIdLocal(reportId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            // If no report is found, an empty list is deleted, so 0 rows change and the result is
            // false.
            val reports = dao.getReportById(reportId) ?: emptyList()
            val rowsChanged = dao.deleteReports(reports)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("deleteReportLocal: $rowsChanged rows changed")
            return@withContext rowsChanged > 0
        }
    }

    suspend fun deleteQualityReportLocal(report: Report): Boolean {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowsChanged = dao.deleteReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("deleteReportLocal: $rowsChanged rows changed")
            return@withContext rowsChanged > 0
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendQualityReport(report: Report): Boolean {
        return withContext(Dispatchers.IO) {
            val jsonString = try {
                stringifyQualityReport(report)
            } catch (e: JsonDataException) {
                Timber.asTree().takeIf { Timber.treeCount() > 0 }
                    ?.e(e, "tasks weren't valid JSON: ${report.tasks}")
                // The exception is rethrown after logging so the caller still sees that the report
                // could not be serialized.
                throw e
            }
            val requestBody = jsonString
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val call = remoteDataClient.submitQualityReport(requestBody)
            try {
                // execute() blocks the thread, which is why the call runs inside Dispatchers.IO.
                val response = call.execute()
                if (!response.isSuccessful) {
                    val code = response.code()
                    val message = response.message()
                    val errorBody = response.errorBody()?.string()
                    Timber.asTree().takeIf { Timber.treeCount() > 0 }?.e("sendQualityReport returned unsuccessful. code: $code, message: $message, error: $errorBody")
                    // A server rejection gives false, while a transport failure is rethrown below.
                    // Callers can therefore tell "rejected" apart from "not sent".
                    return@withContext false
                }
                return@withContext true
            } catch (e: IOException) {
                Timber.asTree().takeIf { Timber.treeCount() > 0 }
                    ?.e(e, "sendQualityReport failed to send request.")
                throw e
            }
        }
    }

    @Throws(UserDeactivatedException::class)
    private suspend fun loadTemplatesRemote(): List<ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteCustomer>? {
        return withContext(Dispatchers.IO) {
            val call = remoteDataClient.loadQualityTemplates()
            try {
                val response = call.execute()
                if (!response.isSuccessful) {
                    val code = response.code()
                    val message = response.message()
                    val errorBody = response.errorBody()?.string()
                    Timber.asTree().takeIf { Timber.treeCount() > 0 }?.e("loadTemplatesRemote returned unsuccessful. code: $code, message: $message, error: $errorBody")
                    return@withContext null
                }
                val stringBody = response.body()?.string()
                // A missing body yields null instead of an attempt to parse it.
                return@withContext stringBody?.let {
                    parseRemoteTemplates(it)
                }
            } catch (e: IOException) {
                Timber.asTree().takeIf { Timber.treeCount() > 0 }
                    ?.e(e, "loadTemplatesRemote failed to send request.")
                // Unlike sendQualityReport, IO failures are swallowed into null, and
                // updateTemplates then skips the local update.
                return@withContext null
            }
        }
    }

    companion object
}
