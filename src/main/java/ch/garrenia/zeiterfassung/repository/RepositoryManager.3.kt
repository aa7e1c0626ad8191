package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.Badges
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.data.User
import ch.garrenia.zeiterfassung.data.updateCheck.UpdateInfo
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import com.onesignal.OneSignal
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class RepositoryManager(
    private val moshi : Moshi,
    private var baseUrlCustomer: String,
    private val appUpdateInfoUrl: String,
    private val allowCompanyLogin: Boolean,
    private val sharedPreferencesManager: SharedPreferencesManager,
    private var remoteDataClient: RetrofitClient
) {

    /**
     * Splits on a comma with an optional following space, so "news,jobs" and "news, jobs" both
     * give ["news", "jobs"]. Matching is exact: unknown names are ignored, and an empty string
     * yields [""], leaving every flag false.
     */
    private fun parseModules(modulesString: String): Modules {
        // example models string: "news, timelog_qr, timelog_wv, surveys_wv, documents_explorer,
        // phonebook, jobs, documents, surveys, enrollments, timelog_basic, absence".
        val modules = modulesString.split(", ?".toRegex())
        return Modules(
            hasNewsModule = modules.contains("news"),
            hasQualityReportModule = modules.contains("quality_report"),
            hasTimelogModule = modules.contains("timelog_basic"),
            hasTimelogCustomerProjectsScannerModule = modules.contains("timelog_qr"),
            hasTimelogComeGoModule = modules.contains("timelog_wv"),
            hasDocumentsModule = modules.contains("documents"),
            hasDocumentsExplorerModule = modules.contains("documents_explorer"),
            hasPhonebookModule = modules.contains("phonebook"),
            hasJobsModule = modules.contains("jobs"),
            hasSurveysModule = modules.contains("surveys"),
            hasEnrollmentsModule = modules.contains("enrollments"),
            hasSurveysWvModule = modules.contains("surveys_wv"),
            hasAbsenceModule = modules.contains("absence"),
            hasDamageReportModule = modules.contains("damage_report"),
            hasLeadsModule = modules.contains("leads"),
            hasTasksModule = modules.contains("tasks"),
            hasEmergencyContactsModule = modules.contains("emergency_contacts")
        )
    }

    /**
     * Logs out when the stored login is invalid or the user is deactivated. Exceptions other than
     * the three caught here propagate to the caller.
     */
    suspend fun updateLoggedInState() {
        if (checkIsLoggedIn()) {
            val localUser = try {
                withContext(Dispatchers.IO) {
                    fetchUser()
                }
            } catch (e: IOException) {
                Timber.w(e, "couldn't load user")
                null
            } catch (e: JsonDataException) {
                Timber.w(e, "couldn't load user")
                null
            } catch (e: UserDeactivatedException) {
                Timber.w(e, "couldn't load user")
                // Return early so the stored user is not reloaded after logout.
                logout()
                return
            }

            // the remote user could not be loaded, fall back to the stored one
            if (localUser == null) {
                loadUserLocal()?.apply { setOneSignalId(this) }
            }
        } else {
            logout()
        }
    }

    private fun setOneSignalId(user: User) {
        val userId = user.id
        // With company login the customer base URL is prepended, e.g. "$baseUrlCustomer;42", so
        // equal user ids from different customers stay distinct.
        OneSignal.setExternalUserId(if (allowCompanyLogin) {
            "$baseUrlCustomer;$userId"
        } else {
            userId.toString()
        })
    }

    /**
     * Returns false without any network call when there is no local login. Otherwise only an
     * unsuccessful response or a deactivated user yields false.
     */
    private suspend fun checkIsLoggedIn() = withContext(Dispatchers.IO) {
        if (!checkIsLoggedInLocal()) {
            return@withContext false
        }

        val response = remoteDataClient.checkAccessToken()
        try {
            val result = response.execute()
            if (!result.isSuccessful) {
                Timber.e("checkIsLoggedIn returned unsuccessful. code: ${result.code()}, error: ${result.errorBody()?.string()}")
                return@withContext false
            }
            return@withContext true
        } catch (e: IOException) {
            // without a connection the user stays logged in
            Timber.e(e, "checkIsLoggedIn failed to send request.")
        } catch (e: UserDeactivatedException) {
            Timber.i(e, "checkIsLoggedIn user is deactivated.")
            return@withContext false
        }
        // Reached only after an IOException.
        return@withContext true
    }

    /**
     * A remote result is stored before it is returned. Any null from the remote call (failure,
     * unsuccessful response, no matching app id) falls back to the stored info, which may itself
     * be null.
     */
    suspend fun loadAppUpdateInfo(possibleAppIds: List<String>): UpdateInfo? = withContext(Dispatchers.IO) {
        return@withContext try {
            loadAppUpdateInfoRemote(possibleAppIds)
        } catch (e: IOException) {
            Timber.w(e, "couldn't load appUpdateInfo")
            null
        } catch (e: JsonDataException) {
            Timber.w(e, "couldn't load appUpdateInfo")
            null
        }?.apply {
            sharedPreferencesManager.saveAppUpdateInfo(this)
        } ?: sharedPreferencesManager.loadAppUpdateInfo()
    }

    /**
     * UserDeactivatedException is wrapped in a RuntimeException, so callers catching only the
     * declared exceptions do not catch it.
     */
    @Throws(IOException::class, JsonDataException::class)
    suspend fun loadAppUpdateInfoRemote(possibleAppIds: List<String>): UpdateInfo? =
        withContext(Dispatchers.IO) {
            val response = remoteDataClient.loadAppUpdateInfo(appUpdateInfoUrl)
            try {
                val result = response.execute()
                if (!result.isSuccessful) {
                    Timber.e("loadAppUpdateInfoRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    return@withContext null
                }
                val updateInfoMapping = result.body() ?: return@withContext null
                // The order of possibleAppIds is the priority: the first id present as a key wins.
                val possibleAppId = possibleAppIds.find { updateInfoMapping.containsKey(it) }
                if (possibleAppId == null) {
                    Timber.i("loadAppUpdateInfoRemote no update info for this build")
                    return@withContext null
                }
                val updateInfoAdapter = moshi.adapter(UpdateInfo::class.java)
                // Converts the untyped map entry into UpdateInfo, throwing JsonDataException when
                // it does not fit.
                return@withContext updateInfoAdapter.fromJsonValue(updateInfoMapping[possibleAppId])
            } catch (e: IOException) {
                Timber.e(e, "loadAppUpdateInfoRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadAppUpdateInfoRemote returned illegal JSON.")
                throw e
            } catch (e: UserDeactivatedException) {
                Timber.wtf(e, "loadAppUpdateInfoRemote used a deactivated user.")
                throw RuntimeException(e)
            }
        }

    fun storeDismissedNotifyingUpdateDetails(notifyingUpdateDetails: UpdateInfo.UpdateDetails) {
        sharedPreferencesManager.saveDismissedNotifyingUpdateDetails(notifyingUpdateDetails)
    }

    fun removeDismissedNotifyingUpdateDetails() {
        sharedPreferencesManager.removeDismissedNotifyingUpdateDetails()
    }

    fun loadDismissedNotifyingUpdateDetailsLocal(): UpdateInfo.UpdateDetails? {
        return sharedPreferencesManager.loadDismissedNotifyingUpdateDetails()
    }

    fun loadModulesLocal(): Modules? {
        return sharedPreferencesManager.loadModules()
    }

    fun loadUserLocal(): User? {
        return sharedPreferencesManager.loadUser()
    }

    /**
     * An unsuccessful response gives null rather than an exception. UserDeactivatedException is
     * not caught here and reaches the caller unchanged.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadBadgesRemote(): Badges? = withContext(Dispatchers.IO) {
        val response = remoteDataClient.loadBadges()
        return@withContext try {
            val result = response.execute()
            if (!result.isSuccessful) {
                Timber.e("loadBadgesRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                null
            } else {
                result.body()
            }
        } catch (e: IOException) {
            Timber.e(e, "loadBadgesRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            Timber.e(e, "loadBadgesRemote returned illegal JSON.")
            throw e
        }
    }

    fun loadBadgesLocal(): Badges? {
        return sharedPreferencesManager.loadBadges()
    }

    fun clearBadgesLocal() {
        return sharedPreferencesManager.removeBadges()
    }

    fun saveBadgesLocal(newBadges: Badges) {
        return sharedPreferencesManager.saveBadges(newBadges)
    }
}
