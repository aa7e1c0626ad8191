package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Customer
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemoteCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePage
import com.onesignal.OneSignal
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import timber.log.Timber

/**
 * All lateinit fields must be assigned before any method runs, otherwise access throws
 * UninitializedPropertyAccessException.
 */
class RepositoryManager {

    // local data
    private lateinit var database: LocalDatabase
    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    // remote data
    lateinit var remoteDataClient: RetrofitClient

    //outgoing and incoming date
    private lateinit var receiveDateFormat: DateFormat

    lateinit var moshi: Moshi

    companion object {
        /**
         * Relative path appended to the base URL; own=true is sent as a query parameter.
         */
        private const val ZEITERFASSUNG_CALL = "/api/timelog?own=true"
    }

    /**
     * Clears stored login state, cached data and the push user link, all on the IO dispatcher; a
     * failure partway leaves the later steps undone.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            sharedPreferencesManager.removeAuthToken()
            sharedPreferencesManager.removeUser()
            sharedPreferencesManager.removeTimelogQRInfo()
            sharedPreferencesManager.removeEmergencyNumbers()
            sharedPreferencesManager.removeBadges()

            database.qualityChecklistDao().deleteAllChecklists()
            database.qualityCustomerDao().deleteAllCustomers()
            database.qualityReportDao().deleteAllReports()
            database.timelogQRWorkerDataDao().deleteAllTimelogQRWorkerData()
            database.workerInfoDao().deleteAllWorkerInfos()
            // Unlinks this device from the user id so pushes for the old user stop arriving here.
            OneSignal.removeExternalUserId()
        }
    }

    /*
  Timelog Basic API
   */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTimeEntriesRemote(): List<Entry>? =
        withContext(Dispatchers.IO) {
            return@withContext loadTimeEntriesPageRemote(getBaseUrl() + ZEITERFASSUNG_CALL)
        }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    private suspend fun loadTimeEntriesPageRemote(url: String): List<Entry>? =
        withContext(Dispatchers.IO) {
            val request: Call<RemotePage> = remoteDataClient.loadZeiterfassungPage(url)

            return@withContext try {
                val response = request.execute()

                when (response.isSuccessful) {
                    true -> {
                        val allEntries = mutableListOf<Entry>()
                        // A missing body or data list counts as an empty page, but next_page_url
                        // is still read from the same body.
                        val entries: List<Entry?> = response.body()?.data?.map { remoteEntry ->
                            val createdDate: Date? =
                                try {
                                    // An unparseable created_at becomes null for this entry only,
                                    // instead of failing the whole page.
                                    receiveDateFormat.parse(remoteEntry.created_at)
                                } catch (e: ParseException) {
                                    null
                                }

                            val starDate: Date? =
                                try {
                                    receiveDateFormat.parse(remoteEntry.start)
                                } catch (e: ParseException) {
                                    null
                                }

                            val endDate: Date? =
                                starDate?.let { Date(starDate.time + remoteEntry.duration * 1000L) }


                            return@map Entry.createEntry(
                                entryId = remoteEntry.id,
                                created = createdDate,
                                customerName = remoteEntry.customer_name,
                                startDate = starDate,
                                endDate = endDate
                            )
                        } ?: emptyList()

                        // createEntry can return null, and such entries are dropped, so the result
                        // may hold fewer entries than the page sent.
                        allEntries.addAll(entries.filterNotNull())

                        val nextUrl = response.body()?.next_page_url
                        when (nextUrl) {
                            null -> {
                                return@withContext allEntries
                            }
                            else -> {
                                // Pages are followed recursively through next_page_url, one nested
                                // call per page; a later page that answers unsuccessfully returns
                                // null and is skipped, so the pages already loaded are still
                                // returned.
                                val nextPageEntries = loadTimeEntriesPageRemote(nextUrl)
                                nextPageEntries?.let {
                                    allEntries.addAll(nextPageEntries)
                                }

                                allEntries
                            }
                        }
                    }
                    false -> {
                        if (Timber.treeCount() > 0) {
                            Timber.e(null as Throwable?, "loadTimeEntriesPageRemote returned unsuccessful. code: ${response.code()}, error: ${response.errorBody()?.string()}")
                        }

                        // Null means the server answered with a non-success code; transport and
                        // JSON failures are rethrown instead, so callers must handle both paths.
                        null
                    }
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimeEntriesPageRemote failed to send request.")
                }
                // Rethrown after logging so the caller still sees the failure and nothing is
                // reported as an empty list.
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimeEntriesPageRemote returned illegal JSON.")
                }
                throw e
            }
        }

    /**
     * Returns false for a non-success answer and throws only when the request cannot be sent.
     */
    @Throws(IOException::class, UserDeactivatedException::class)
    suspend fun removeTimeEntryRemote(entryId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val request = remoteDataClient.removeTimeEntry(entryId)

            try {
                val response = request.execute()

                when (response.isSuccessful) {
                    true -> {
                        true
                    }
                    false -> {
                        if (Timber.treeCount() > 0) {
                            Timber.e(null as Throwable?, "removeTimeEntryRemote returned unsuccessful. code: ${response.code()}, error: ${response.errorBody()?.string()}")
                        }

                        false
                    }
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "removeTimeEntryRemote failed to send request.")
                }
                throw e
            }
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTimelogBasicCustomersRemote(): List<Customer>? =
        withContext(Dispatchers.IO) {
            val request: Call<List<RemoteCustomer>> =
                remoteDataClient.loadTimelogBasicCustomers()

            return@withContext try {
                val response = request.execute()

                when (response.isSuccessful) {
                    true -> {
                        // A success with an empty body returns null, the same as an unsuccessful
                        // answer.
                        response.body()?.map {
                            Customer(
                                customerId = it.id,
                                customerName = it.name
                            )
                        }
                    }
                    false -> {
                        if (Timber.treeCount() > 0) {
                            Timber.e(null as Throwable?, "loadTimelogBasicCustomersRemote returned unsuccessful. code: ${response.code()}, error: ${response.errorBody()?.string()}")
                        }

                        null
                    }
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimelogBasicCustomersRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimelogBasicCustomersRemote returned illegal JSON.")
                }
                throw e
            }
        }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendTimeEntry(entry: Entry): String? {
        return withContext(Dispatchers.IO) {
            return@withContext sendTimeEntryBlock(entry, this@RepositoryManager)
        }
    }

    // Reads the "message" field of a JSON error body, falling back when it is missing or unreadable
    private fun getMessageOrElse(response: String?, fallback: () -> String): String {
        // A missing or blank error body uses the fallback without trying to parse it.
        if (response.isNullOrBlank()) {
            return fallback()
        }

        return try {
            // Every value must be a string; a body with a number or nested object fails to parse
            // and ends in the fallback below.
            val map: Map<String, String>? = moshi.adapter<Map<String, String>>(
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            ).fromJson(response)

            when {
                map == null -> fallback()
                !map.containsKey("message") -> fallback()
                else -> map["message"] ?: fallback()
            }
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.w(e, "no message available")
            }
            fallback()
        }
    }

    /*
  Shared Preferences
   */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadTimelogQRInfoLocal(): TimelogInfo? {
        return sharedPreferencesManager.loadTimelogQRInfo()
    }

    fun storeTimelogQRInfo(timelogInfo: TimelogInfo) {
        sharedPreferencesManager.saveTimelogQRInfo(timelogInfo)
    }

    fun removeStoredTimelogQRInfo() {
        sharedPreferencesManager.removeTimelogQRInfo()
    }
}
