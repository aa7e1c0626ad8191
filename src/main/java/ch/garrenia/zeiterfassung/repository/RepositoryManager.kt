/*
 * Sits between the app's screens and their data: a server chosen per customer and reached through
 * two Retrofit clients, key-value storage behind SharedPreferencesManager, a Room database for
 * quality templates, reports and timelog QR worker records, and WorkManager for queued QR
 * timestamps. Most remote methods follow one shape. They switch to Dispatchers.IO and execute a
 * Retrofit call synchronously. They log and return null or false on an unsuccessful HTTP code,
 * rethrow network and JSON errors to the caller, and otherwise map the remote classes into app
 * data classes. The server address is built from a template and the current customer, and both
 * clients must be rebuilt whenever that customer changes, which login and updateBaseUrlCustomer
 * do. Each client asks this class for a valid access token, so an expired stored token is renewed
 * on demand.
 */
package ch.garrenia.zeiterfassung.repository

import android.content.Context
import androidx.room.Room
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.WebViewModuleFragment
import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.AbsenceType
import ch.garrenia.zeiterfassung.data.ApplicationDocument
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.data.Author
import ch.garrenia.zeiterfassung.data.Badges
import ch.garrenia.zeiterfassung.data.Customer
import ch.garrenia.zeiterfassung.data.Document
import ch.garrenia.zeiterfassung.data.DocumentCategory
import ch.garrenia.zeiterfassung.data.DocumentExplorerElement
import ch.garrenia.zeiterfassung.data.Enrollment
import ch.garrenia.zeiterfassung.data.Entry
import ch.garrenia.zeiterfassung.data.FileContainer
import ch.garrenia.zeiterfassung.data.Job
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.data.News
import ch.garrenia.zeiterfassung.data.NewsDetail
import ch.garrenia.zeiterfassung.data.NewsDocument
import ch.garrenia.zeiterfassung.data.PhonebookEntry
import ch.garrenia.zeiterfassung.data.QualitySubmission
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.QuestionOption
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.data.Task
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskCategory
import ch.garrenia.zeiterfassung.data.TaskCustomer
import ch.garrenia.zeiterfassung.data.TaskState
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.data.TimelogQRWorkerState
import ch.garrenia.zeiterfassung.data.User
import ch.garrenia.zeiterfassung.data.WVUrl
import ch.garrenia.zeiterfassung.data.WorkerState
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber
import ch.garrenia.zeiterfassung.data.updateCheck.UpdateInfo
import ch.garrenia.zeiterfassung.exceptions.InvalidCustomerException
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer as QualityCustomer
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo
import ch.garrenia.zeiterfassung.repository.remote.DocumentsClient
import ch.garrenia.zeiterfassung.repository.remote.RemoteManager
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import ch.garrenia.zeiterfassung.repository.remote.data.absence.RemoteSubmitAbsence
import ch.garrenia.zeiterfassung.repository.remote.data.damageReport.RemoteDamageReport
import ch.garrenia.zeiterfassung.repository.remote.data.documentExplorer.RemoteDocument as RemoteDocumentExplorerElement
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteCompletedEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteEnrollment
import ch.garrenia.zeiterfassung.repository.remote.data.enrollments.RemoteEnrollmentQuestion
import ch.garrenia.zeiterfassung.repository.remote.data.general.RemoteSuccessResponse
import ch.garrenia.zeiterfassung.repository.remote.data.jobs.RemoteJobApplication
import ch.garrenia.zeiterfassung.repository.remote.data.leads.RemoteLead
import ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteChecklist
import ch.garrenia.zeiterfassung.repository.remote.data.quality.RemoteCustomer as QualityRemoteCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteCompletedSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteSurvey
import ch.garrenia.zeiterfassung.repository.remote.data.surveys.RemoteSurveyQuestion
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteNewTask
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTask
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskAssignee
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCategory
import ch.garrenia.zeiterfassung.repository.remote.data.tasks.RemoteTaskCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemoteCustomer
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePage
import ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic.RemotePostEntry
import ch.garrenia.zeiterfassung.repository.remote.data.timelogQR.RemoteTimelogInfo
import ch.garrenia.zeiterfassung.repository.worker.TimelogQRWorker
import com.onesignal.OneSignal
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

/**
 * handles the data exchange between the app, its local storage (SharedPreferencesManager)
 * and the server (Retrofit Client infrastructure).
 */
class RepositoryManager(
    context: Context,
    val moshi: Moshi,
    private val receiveDateFormat: DateFormat,
    val sendDateFormat: DateFormat,
) {

    companion object {
        /**
         * WorkManager tag of the timelog QR upload requests. queueTimelogQRInfoWorker and
         * getTimelogQRWorkerStates write the same value as a string literal, so the tag, those
         * literals and the stored WorkerInfo rows must keep one spelling or queued work stops
         * showing up in the list.
         */
        private const val timelogQRWorkerTag = "timelog_qr"
        /**
         * Keys of the WorkManager Data given to and returned by the timelog QR worker.
         * queueTimelogQRInfoWorker and sendTimelogQRInfo write the same strings as literals, so a
         * key renamed here must be renamed at those literals too to keep both sides equal.
         */
        const val workerAuthTokenKey = "auth_token"
        const val workerBaseUrlKey = "base_url"
        const val workerFailureTypeKey = "failure_type"
        const val workerTimelogQRInfoKey = "timelogQR Info"

        /**
         * Path of the first page of the user's own time entries. loadTimeEntriesRemote appends it
         * to baseUrl, and the following pages come from the next_page_url of each response rather
         * than from this constant.
         */
        private const val ZEITERFASSUNG_CALL = "/api/timelog?own=true"
    }

    /**
     * Computed on every read, so it always reflects the current baseUrlCustomer. String.format
     * puts the customer into the template's placeholder. The clients capture the URL once when
     * created, so reading a new value here does not redirect them until they are rebuilt.
     */
    val baseUrl: String
        get() = String.format(baseUrlTemplate, baseUrlCustomer)
    /**
     * Format template read once from resources in init; it holds the placeholder that baseUrl
     * fills with the customer.
     */
    private val baseUrlTemplate: String
    /**
     * Lowercase customer part of the server address. It starts as the resource default and is
     * written only inside this class: by changeBaseUrlCustomerAndVerify during login, and by
     * updateBaseUrlCustomer from storage.
     */
    var baseUrlCustomer: String = ""
        private set

    /**
     * Resource flags read in init: isDebug is handed to both client factories, and
     * allowCompanyLogin decides whether the OneSignal external id carries the customer.
     */
    private val isDebug: Boolean
    /**
     * Full address of the update info document; loadAppUpdateInfoRemote passes it to the client as
     * the request URL.
     */
    private val appUpdateInfoUrl: String
    private val allowCompanyLogin: Boolean

    private val sharedPreferencesManager: SharedPreferencesManager
    /**
     * Room database holding quality customers, checklists and reports, and the worker records of
     * queued QR scans; logout empties these tables.
     */
    private val database: LocalDatabase

    /**
     * Used to enqueue timelog QR uploads and to look up each upload's current state by its request
     * id.
     */
    private val workManager: WorkManager
    /**
     * Both clients are mutable because each is bound to baseUrl when created. A customer switch
     * replaces them, and the old instances are put back if verification fails. remoteDataClient
     * serves the JSON endpoints; remoteDocumentsClient downloads files and sends new tasks.
     */
    var remoteDataClient: RetrofitClient
    var remoteDocumentsClient: DocumentsClient

    /**
     * Used for parsing the enrollment dates received from the remote service, which carry no
     * time of day
     */
    private val enrollmentDateFormat: DateFormat = SimpleDateFormat(
        "yyyy-MM-dd"
    )

    /**
     * Order matters here: baseUrlTemplate and baseUrlCustomer must be set before the clients are
     * created at the end, because creating a client reads baseUrl.
     */
    init {
        baseUrlTemplate = context.getString(R.string.base_url_template)
        baseUrlCustomer = context.getString(R.string.base_url_default_customer)
        isDebug = context.resources.getBoolean(R.bool.is_debug)
        appUpdateInfoUrl = context.getString(R.string.app_update_url)
        allowCompanyLogin = context.resources.getBoolean(R.bool.allow_company_login)

        val appContext = context.applicationContext
        sharedPreferencesManager = SharedPreferencesManager(appContext, moshi)

        // Upgrades run through the listed migrations in turn. On a downgrade,
        // fallbackToDestructiveMigrationOnDowngrade makes Room drop and recreate the tables
        // instead of failing, which loses stored reports and worker records. A new schema version
        // needs its migration added to this list.
        database = Room.databaseBuilder(
            context.applicationContext,
            LocalDatabase::class.java,
            context.getString(R.string.database_file_name)
        ).addMigrations(
            LocalDatabase.migration_1_2(),
            LocalDatabase.migration_2_3(),
            LocalDatabase.migration_3_4()
        ).fallbackToDestructiveMigrationOnDowngrade().build()

        // WorkManager is looked up from the given context; it is used only for the timelog QR
        // uploads.
        workManager = WorkManager.getInstance(context)

        // Created last, once baseUrl can be computed from the values set above.
        remoteDataClient = createRemoteDataClient()
        remoteDocumentsClient = createRemoteDocumentsClient()
    }

    /**
     * Builds the JSON client for the current baseUrl. The lambda is the client's token source: it
     * yields the stored access token, renewed first if expired, or an empty string when no token
     * is stored or renewal produced none.
     */
    private fun createRemoteDataClient(): RetrofitClient {
        return RemoteManager.createDataClient(baseUrl, isDebug) { loadValidAccessToken().orEmpty() }
    }

    /**
     * Same token source and baseUrl as the data client; this instance carries document downloads,
     * the quality submission PDF and the multipart upload of new tasks.
     */
    private fun createRemoteDocumentsClient(): DocumentsClient {
        return RemoteManager.createDocumentsClient(
            baseUrl,
            isDebug
        ) { loadValidAccessToken().orEmpty() }
    }

    /**
     * Switches to the given customer and proves the server works by loading its modules. Example:
     * input "Demo" becomes "demo"; if "demo" is already current, nothing is rebuilt and the value
     * is only saved. Otherwise the new clients are installed. On any caught exception or a null
     * module result, the previous customer and both clients are restored before the error is
     * thrown, so a failed login leaves the old server active. The customer is saved only after
     * success.
     */
    private suspend fun changeBaseUrlCustomerAndVerify(customer: String) {
        // Locale.GERMAN makes the lowercasing independent of the device locale, so the same input
        // always yields the same address part.
        val newCustomerLowerCase = customer.lowercase(Locale.GERMAN)
        val oldBaseUrlCustomer = baseUrlCustomer
        val oldRemoteDataClient = remoteDataClient
        val oldRemoteDocumentsClient = remoteDocumentsClient

        if (oldBaseUrlCustomer == newCustomerLowerCase) {
            sharedPreferencesManager.saveBaseUrlCustomer(newCustomerLowerCase)
            return
        }

        // The clients must be replaced before loadModulesRemote runs, because that call goes
        // through remoteDataClient and would otherwise still ask the old server.
        baseUrlCustomer = newCustomerLowerCase
        remoteDataClient = createRemoteDataClient()
        remoteDocumentsClient = createRemoteDocumentsClient()
        val modules = try {
            loadModulesRemote()
        } catch (e: UnknownHostException) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw InvalidCustomerException("The given Customer is Invalid", e)
        } catch (e: IOException) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw e
        } catch (e: JsonDataException) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw e
        } catch (e: UserDeactivatedException) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw e
        }

        // A server that answers with an unsuccessful code or with no body also counts as an
        // invalid customer, after the same rollback.
        if (modules == null) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw InvalidCustomerException("The given Customer is Invalid")
        }

        // By this point loadModulesRemote has already stored the new customer's modules, so
        // modules and customer agree in storage.
        sharedPreferencesManager.saveBaseUrlCustomer(newCustomerLowerCase)
    }

    /**
     * Restores the stored customer and rebuilds both clients around it; with nothing stored, the
     * elvis returns early and the current customer and clients stay.
     */
    fun updateBaseUrlCustomer() {
        baseUrlCustomer = sharedPreferencesManager.loadBaseUrlCustomer() ?: return
        remoteDataClient = createRemoteDataClient()
        remoteDocumentsClient = createRemoteDocumentsClient()
    }

    /**
     * Reads the saved customer without changing the active one.
     */
    fun loadBaseUrlCustomerLocal(): String? {
        return sharedPreferencesManager.loadBaseUrlCustomer()
    }

    /**
     * Public login. It verifies and switches the customer first, so the credentials are only ever
     * sent to the server that just answered for that customer. If verification throws, no
     * credentials are sent at all.
     */
    suspend fun login(customer: String, username: String, password: String): AuthToken? {
        return withContext(Dispatchers.IO) {
            changeBaseUrlCustomerAndVerify(customer)
            login(username, password)
        }
    }

    /**
     * Posts the credentials and stores the resulting token on success. It returns null for an
     * unsuccessful HTTP code or an empty body; network and JSON errors are logged and rethrown to
     * the caller.
     */
    private suspend fun login(username: String, password: String): AuthToken? {
        return withContext(Dispatchers.IO) {
            val call = remoteDataClient.login(username, password)
            try {
                val response = call.execute()
                if (!response.isSuccessful) {
                    val code = response.code()
                    val error = response.errorBody()?.string()
                    // Timber.treeCount() > 0 skips building the log message when no logging tree
                    // is planted; the same guard appears throughout this class.
                    if (timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.e(null as Throwable?, "login returned unsuccessful. code: $code, error: $error")
                    }
                    return@withContext null
                }
                val remoteAuthToken = response.body()
                if (remoteAuthToken != null) {
                    // The expiry is kept as an absolute time: the current time in milliseconds
                    // plus expires_in as sent. checkAuthTokenValidity later compares this value
                    // with the clock.
                    AuthToken(
                        remoteAuthToken.access_token,
                        remoteAuthToken.refresh_token,
                        System.currentTimeMillis() + remoteAuthToken.expires_in,
                        remoteAuthToken.token_type
                    ).also { authToken ->
                        sharedPreferencesManager.saveAuthToken(authToken)
                    }
                } else {
                    null
                }
            } catch (e: IOException) {
                if (timber.log.Timber.treeCount() > 0) {
                    timber.log.Timber.e(e, "login failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (timber.log.Timber.treeCount() > 0) {
                    timber.log.Timber.e(e, "login returned illegal JSON.")
                }
                throw e
            }
        }
    }

    /**
     * Used as the token source of both clients; null when no token is stored or when renewal
     * returned nothing.
     */
    suspend fun loadValidAccessToken():  String?{
        return loadValidAuthToken()?.accessToken
    }

    /**
     * Validates the stored token against the current baseUrl, and any renewed token is saved back
     * because shouldStore is true.
     */
    private suspend fun loadValidAuthToken(): AuthToken? {
        return sharedPreferencesManager.loadAuthToken()?.let {
            loadValidAuthToken(baseUrl, it, true)
        }
    }

    /**
     * Public variant for callers holding their own token and server address. It returns the token
     * unchanged while it is valid; otherwise it renews it against the given baseUrl, and
     * shouldStore false keeps the renewed token out of storage.
     */
    suspend fun loadValidAuthToken(
        baseUrl: String,
        oldAuthToken: AuthToken,
        shouldStore: Boolean
    ): AuthToken? {
        return if (checkAuthTokenValidity(oldAuthToken)) {
            oldAuthToken
        } else {
            refreshAuthToken(baseUrl, oldAuthToken, shouldStore)
        }
    }

    /**
     * A token without an expiry or without a refresh token can be neither checked nor renewed, so
     * it is treated as valid and used as is, after a warning. Otherwise it is valid only while its
     * expiry lies in the future: an expiresOn one millisecond ahead of now still passes, and one
     * equal to now does not.
     */
    private fun checkAuthTokenValidity(authToken: AuthToken): Boolean {
        return if (authToken.expiresOn == null || authToken.refreshToken == null) {
            if (timber.log.Timber.treeCount() > 0) {
                timber.log.Timber.w(null as Throwable?, "incomplete authToken")
            }
            true
        } else {
            authToken.expiresOn > System.currentTimeMillis()
        }
    }

    /**
     * refreshes the remote access for this device.
     *
     * @param baseUrl `String` of the corresponding server.
     * @param oldAuthToken `AuthToken` we used before to authenticate.
     * @param shouldSaveInLocal whether the new `AuthToken` gets saved locally.
     * @return new `AuthToken`. If the current one has no refresh token, or the request failed
     * with an [IOException] or [IllegalStateException], the old one is given back.
     * @throws UserDeactivatedException if the server gave no new `AuthToken`.
     */
    @Throws(UserDeactivatedException::class)
    private suspend fun refreshAuthToken(
        baseUrl: String,
        oldAuthToken: AuthToken,
        shouldSaveInLocal: Boolean
    ): AuthToken? {
        // Without a refresh token no renewal request can be built, so the caller gets the old
        // token back.
        if (oldAuthToken.refreshToken == null) return oldAuthToken

        try {
            // The new token is saved before returning only when shouldSaveInLocal is set;
            // otherwise the caller alone holds it.
            val newAuthToken = withContext(Dispatchers.IO) {
                val loadedAuthToken = loadNewAuthTokenRemote(baseUrl, oldAuthToken.refreshToken)
                if (loadedAuthToken != null && shouldSaveInLocal) {
                    sharedPreferencesManager.saveAuthToken(loadedAuthToken)
                }
                loadedAuthToken
            }
            // A refused renewal is the case that surfaces as UserDeactivatedException;
            // updateLoggedInState, for one, reacts to that exception by logging out.
            if (newAuthToken == null) {
                throw (UserDeactivatedException(
                    "couldn't get a new access token."
                ))
            }

            // this is the only successful way out of the method
            return newAuthToken
        } catch (e: IOException) {
            // fall back to the old token
            return oldAuthToken
        } catch (e: IllegalStateException) {
            return oldAuthToken
        }
    }

    /**
     * loads a new remote access for this device from the server, and extracts it out of the response.
     *
     * @param baseUrl `String` of the corresponding server.
     * @param refreshToken `String` of the last known refresh token,
     * @return extracted and filled `AuthToken` if the response from server was successful. `null` otherwise.
     * @throws [IOException] if the call didn't work.
     * @throws [JsonDataException] if the response from the server was not per specification, and could not be parsed.
     * both exceptions should be handled be the receiving method.
     */
    @Throws(IOException::class, JsonDataException::class)
    private suspend fun loadNewAuthTokenRemote(
        baseUrl: String,
        refreshToken: String
    ): AuthToken? {
        return withContext(Dispatchers.IO) {
            try {
                // The renewal URL is built from the given baseUrl instead of the client's own, so
                // a token can be renewed against the server whose address the caller passed.
                val call = remoteDataClient.getNewAuthToken(
                    "$baseUrl/api/renewtoken",
                    refreshToken
                )

                val response = call.execute()
                // An unsuccessful code yields null, which refreshAuthToken turns into
                // UserDeactivatedException.
                if (!(response.isSuccessful)) {
                    val responseCode = response.code()
                    val responseError = response.errorBody()?.string()
                    Timber.e("loadNewAuthTokenRemote returned unsuccessful. code: $responseCode, error: $responseError")
                    return@withContext null
                } else {
                    // A successful response without a body falls through the let and yields null,
                    // which refreshAuthToken treats the same as a refused renewal.
                    response.body()?.let {
                        val refreshedAuthToken = AuthToken(
                            accessToken = it.access_token,
                            refreshToken = it.refresh_token,
                            expiresOn = System.currentTimeMillis() + it.expires_in,
                            tokenType = it.token_type,
                        )
                        return@withContext refreshedAuthToken
                    }
                }
            } catch (e: IOException) {
                Timber.e(e, "loadNewAuthTokenRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadNewAuthTokenRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * only checks if there is an AuthToken available. any further conditions should have been
     * handled by the application itself !
     *
     * @return `True` if yes, `False` otherwise
     */
    fun checkIsLoggedInLocal(): Boolean {
        return sharedPreferencesManager.hasAuthToken()
    }

    /**
     * calls the server to get a current version of the [User] we are logged in as right now.
     * and we save it, if we get it.
     *
     * @return filled [User], or `null` if request was unsuccessful
     * @throws IOException if the request didn't work.
     * @throws JsonDataException if the response could not be parsed.
     * the called method should handle these exceptions.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadUserRemote(): User? {
        return withContext(Dispatchers.IO) {
            try {
                // Requests the user the current token belongs to; the token comes from the
                // client's token source.
                val userCall = remoteDataClient.loadUser()
                val response = userCall.execute()

                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val responseError = response.errorBody()?.string()
                    Timber.e("loadUserRemote returned unsuccessful. code: $responseCode, error: $responseError")
                    return@withContext null

                } else {
                    var user: User? = null // return object

                    response.body()?.let {
                        // Maps the remote user. The 0 and 1 flags for the quality and time apps
                        // become false and true, and any other value becomes null.
                        user = User(
                            id = it.id,
                            number = it.number,
                            name = it.name,
                            firstName = it.firstname,
                            username = it.username,
                            email = it.email,
                            mobilePhoneNumber = it.mobile_phone_number,
                            phoneNumber = it.phone_number,
                            emergencyPhoneNumber = it.emergency_phone_number,
                            role = it.role,
                            qualiAppVisible = when (it.quali_app) {
                                0 -> false
                                1 -> true
                                else -> null
                            },
                            timeAppVisible = when (it.time_app) {
                                0 -> false
                                1 -> true
                                else -> null
                            },
                            vacationBalance = it.vacation_balance,
                            active = it.active,
                            loginDisabled = it.login_disabled,
                        )

                        // The fresh user is saved and its id registered with OneSignal, so push
                        // targeting follows the latest user.
                        sharedPreferencesManager.saveUser(user!!)

                        setOneSignalId(user!!)
                    }

                    // this is the only successful way out of the method
                    return@withContext user
                }
            } catch (e: IOException) {
                Timber.e(e, "loadUserRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadUserRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * loads the modules from the server. if none could be loaded, the default modules or the
     * client config get stored instead, unless modules are already stored.
     */
    suspend fun updateModules(
        requireDefault: () -> Modules
    ) {
        // Network and JSON errors are swallowed here. A null result only matters when nothing
        // usable is stored, as handled below.
        val loadedModules = try {
            withContext(Dispatchers.IO) {
                loadModulesRemote()
            }
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }
        // Three cases. Modules loaded: loadModulesRemote has already saved them and nothing is
        // left to do. Nothing stored at all: the defaults from requireDefault are saved. Only the
        // client config form stored: it is converted into modules. hasModules() with its default
        // also counts the client config form, while hasModules(checkBackwardsCompatible = false)
        // does not.
        if (loadedModules == null && !sharedPreferencesManager.hasModules()) {
            Timber.i("No modules available. Store default.")
            sharedPreferencesManager.saveModules(requireDefault.invoke())
        } else if (loadedModules == null && !sharedPreferencesManager.hasModules(checkBackwardsCompatible = false)) {
            Timber.i("Modules only as ClientConfig available. Update Now.")
            sharedPreferencesManager.saveClientConfigAsModules()
        }
    }

    /**
     * Loads the client config and turns its module list into Modules, saving the result locally.
     * It returns null on an unsuccessful code or an empty body; errors are logged and rethrown.
     */
    @Throws(IOException::class, JsonDataException::class)
    suspend fun loadModulesRemote(): Modules? {
        return withContext(Dispatchers.IO) {
            try {
                val modulesCall = remoteDataClient.loadClientConfig()
                val response = modulesCall.execute()

                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val responseMessage = response.message()
                    val responseError = response.errorBody()?.string()
                    Timber.e("loadModulesRemote returned unsuccessful. code: $responseCode, message: $responseMessage, error: $responseError")
                    return@withContext null
                } else {
                    var modules: Modules? = null // return object

                    response.body()?.let {
                        // Only the comma separated modules string of the config is used; it is
                        // parsed by parseModules.
                        modules = parseModules(it.modules)

                        modules?.let { nonNullModules -> sharedPreferencesManager.saveModules(nonNullModules) }
                    }

                    // this is the only successful way out of the method
                    return@withContext modules
                }
            } catch (e: IOException) {
                Timber.e(e, "loadModulesRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadModulesRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * A flag is true only when its exact key appears in the list. Example: "news,jobs, absence"
     * splits on a comma plus one optional space into news, jobs and absence, so those three flags
     * are set and all others stay false. A space before a comma, or two after it, stays in the
     * key, and that key then matches nothing. Some keys differ from their fields: quality_report
     * sets quality, documents_explorer sets documentExplorer, emergency_contacts sets
     * emergencyNumbers.
     */
    private fun parseModules(modulesString: String): Modules {
        // example models string: "news, timelog_qr, timelog_wv, surveys_wv, documents_explorer,
        // phonebook, jobs, documents, surveys, enrollments, timelog_basic, absence".
        val modules = modulesString.split(", ?".toRegex())
        return Modules(
            news = modules.contains("news"),
            quality = modules.contains("quality_report"),
            timelogBasic = modules.contains("timelog_basic"),
            timelogQR = modules.contains("timelog_qr"),
            timelogWV = modules.contains("timelog_wv"),
            documents = modules.contains("documents"),
            documentExplorer = modules.contains("documents_explorer"),
            phonebook = modules.contains("phonebook"),
            jobs = modules.contains("jobs"),
            surveys = modules.contains("surveys"),
            enrollments = modules.contains("enrollments"),
            surveysWV = modules.contains("surveys_wv"),
            absence = modules.contains("absence"),
            damageReport = modules.contains("damage_report"),
            leads = modules.contains("leads"),
            tasks = modules.contains("tasks"),
            emergencyNumbers = modules.contains("emergency_contacts")
        )
    }

    /**
     * Brings the session in line with the server. No local token, or a token the server rejects,
     * leads to logout, and a deactivated user found while loading also logs out. Otherwise the
     * user is reloaded, with the stored user as the fallback when loading fails.
     */
    suspend fun updateLoggedInState() {
        if (checkIsLoggedIn()) {
            val localUser = try {
                withContext(Dispatchers.IO) {
                    loadUserRemote()
                }
            } catch (e: IOException) {
                Timber.w(e, "couldn't load user")
                null
            } catch (e: JsonDataException) {
                Timber.w(e, "couldn't load user")
                null
            } catch (e: UserDeactivatedException) {
                Timber.w(e, "couldn't load user")
                // The return keeps the stored-user fallback below from running after logout.
                logout()
                return
            }

            // the remote user could not be loaded, fall back to the stored one
            if (localUser == null) {
                // The stored user is still registered with OneSignal, so the external id is set
                // even when the server gave no user.
                loadUserLocal()?.apply { setOneSignalId(this) }
            }
        } else {
            logout()
        }
    }

    /**
     * Sets the OneSignal external user id. With company login allowed, the customer prefixes the
     * id: customer demo and id 42 give "demo;42", so equal ids at different customers stay apart.
     * Otherwise the id is just "42".
     */
    private fun setOneSignalId(user: User) {
        val userId = user.id
        OneSignal.setExternalUserId(if (allowCompanyLogin) {
            "$baseUrlCustomer;$userId"
        } else {
            userId.toString()
        })
    }

    /**
     * Returns false without a local token, when the server rejects the token, or when the user is
     * deactivated. A network failure drops through to the final true.
     */
    private suspend fun checkIsLoggedIn() = withContext(Dispatchers.IO) {
        if (!checkIsLoggedInLocal()) {
            return@withContext false
        }

        // checkAccessToken goes through remoteDataClient, which reads its token from
        // loadValidAccessToken, so an expired stored token is renewed before the check.
        val call = remoteDataClient.checkAccessToken()
        try {
            val result = call.execute()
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
        return@withContext true
    }

    /**
     * Prefers fresh data. A remote result is saved and returned; when the request fails or yields
     * nothing, the last saved info is returned instead, which may itself be null.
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
     * Fetches a map of update infos keyed by app id from appUpdateInfoUrl. The first id in
     * possibleAppIds that is a key wins, so the list order sets priority: ids [x.debug, x] against
     * a map holding only x pick x. The chosen value is turned into UpdateInfo with Moshi's
     * fromJsonValue.
     */
    @Throws(IOException::class, JsonDataException::class)
    suspend fun loadAppUpdateInfoRemote(possibleAppIds: List<String>): UpdateInfo? =
        withContext(Dispatchers.IO) {
            val call = remoteDataClient.loadAppUpdateInfo(appUpdateInfoUrl)
            try {
                val result = call.execute()
                if (!result.isSuccessful) {
                    Timber.e("loadAppUpdateInfoRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    return@withContext null
                }
                // An empty body is treated like a map without this build's id: null, so the caller
                // falls back to stored info.
                val updateInfoMapping = result.body() ?: return@withContext null
                val possibleAppId = possibleAppIds.find { updateInfoMapping.containsKey(it) }
                if (possibleAppId == null) {
                    Timber.i("loadAppUpdateInfoRemote no update info for this build")
                    return@withContext null
                }
                val updateInfoAdapter = moshi.adapter(UpdateInfo::class.java)
                return@withContext updateInfoAdapter.fromJsonValue(updateInfoMapping[possibleAppId])
            } catch (e: IOException) {
                Timber.e(e, "loadAppUpdateInfoRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadAppUpdateInfoRemote returned illegal JSON.")
                throw e
            } catch (e: UserDeactivatedException) {
                // UserDeactivatedException is not among the declared exceptions, so it is wrapped
                // in RuntimeException; loadAppUpdateInfo does not catch that either.
                Timber.wtf(e, "loadAppUpdateInfoRemote used a deactivated user.")
                throw RuntimeException(e)
            }
        }

    /**
     * Stores the update details the user dismissed; they stay until
     * removeDismissedNotifyingUpdateDetails clears them.
     */
    fun storeDismissedNotifyingUpdateDetails(notifyingUpdateDetails: UpdateInfo.UpdateDetails) {
        sharedPreferencesManager.saveDismissedNotifyingUpdateDetails(notifyingUpdateDetails)
    }

    fun removeDismissedNotifyingUpdateDetails() {
        sharedPreferencesManager.removeDismissedNotifyingUpdateDetails()
    }

    fun loadDismissedNotifyingUpdateDetailsLocal(): UpdateInfo.UpdateDetails? {
        return sharedPreferencesManager.loadDismissedNotifyingUpdateDetails()
    }

    /**
     * Reads the modules last saved by loadModulesRemote or updateModules; null when neither ever
     * stored any.
     */
    fun loadModulesLocal(): Modules? {
        return sharedPreferencesManager.loadModules()
    }

    /**
     * Reads the user last saved by loadUserRemote; logout removes it.
     */
    fun loadUserLocal(): User? {
        return sharedPreferencesManager.loadUser()
    }

    /**
     * Returns the badge body as sent, without mapping, and null on an unsuccessful code. Saving it
     * is left to the caller through saveBadgesLocal.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadBadgesRemote(): Badges? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadBadges()
        return@withContext try {
            val result = call.execute()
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

    /**
     * Clears the token, user, QR timelog info, emergency numbers and badges from preferences, then
     * the quality tables and the QR worker records, and finally detaches the OneSignal id. The
     * customer, modules and update info are not touched here.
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
            // Removing the worker records empties the list that getTimelogQRWorkerStates builds.
            database.timelogQRWorkerDataDao().deleteAllTimelogQRWorkerData()
            database.workerInfoDao().deleteAllWorkerInfos()
            OneSignal.removeExternalUserId()
        }
    }

    /*
  Timelog Basic API
   */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTimeEntriesRemote(): List<Entry>? =
        withContext(Dispatchers.IO) {
            // Starts at the first page; loadTimeEntriesPageRemote follows the remaining pages from
            // there.
            return@withContext loadTimeEntriesPageRemote(baseUrl + ZEITERFASSUNG_CALL)
        }

    /**
     * Loads one page and then, recursively, each following page, one nested call per
     * next_page_url, joining the entries in page order. An unsuccessful first page gives null. An
     * unsuccessful later page gives null to its caller, which keeps the entries gathered so far.
     * Network and JSON errors on any page abort the whole load.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    private suspend fun loadTimeEntriesPageRemote(url: String): List<Entry>? =
        withContext(Dispatchers.IO) {
            val request: Call<RemotePage> = remoteDataClient.loadZeiterfassungPage(url)

            return@withContext try {
                val response = request.execute()

                when (response.isSuccessful) {
                    true -> {
                        val allEntries = mutableListOf<Entry>()
                        // Dates that fail to parse become null instead of failing the page.
                        // Entry.createEntry may return null, and such entries are dropped by
                        // filterNotNull below.
                        val entries: List<Entry?> = response.body()?.data?.map { remoteEntry ->
                            val createdDate: Date? =
                                try {
                                    receiveDateFormat.parse(remoteEntry.created_at)
                                } catch (e: ParseException) {
                                    null
                                }

                            val startDate: Date? =
                                try {
                                    receiveDateFormat.parse(remoteEntry.start)
                                } catch (e: ParseException) {
                                    null
                                }

                            // The end is the start plus duration seconds: duration 5400 puts the
                            // end 90 minutes after the start. Without a start there is no end.
                            val endDate: Date? =
                                startDate?.let { Date(startDate.time + remoteEntry.duration * 1000L) }

                            return@map Entry.createEntry(
                                id = remoteEntry.id,
                                creationDate = createdDate,
                                customerName = remoteEntry.customer_name,
                                startDate = startDate,
                                endDate = endDate
                            )
                        } ?: emptyList()

                        allEntries.addAll(entries.filterNotNull())

                        // A null next_page_url marks the last page and ends the recursion.
                        val nextUrl = response.body()?.next_page_url
                        when (nextUrl) {
                            null -> {
                                return@withContext allEntries
                            }
                            else -> {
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

                        null
                    }
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimeEntriesPageRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadTimeEntriesPageRemote returned illegal JSON.")
                }
                throw e
            }
        }

    /**
     * Deletes one entry: true on a successful code, false otherwise, with network errors rethrown.
     * No body is parsed, so JSON errors are not declared.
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

    /**
     * Maps the customers offered for basic time entries to id and name pairs; null on an
     * unsuccessful code or an empty body.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTimelogBasicCustomersRemote(): List<Customer>? =
        withContext(Dispatchers.IO) {
            val request: Call<List<RemoteCustomer>> =
                remoteDataClient.loadTimelogBasicCustomers()

            return@withContext try {
                val response = request.execute()

                when (response.isSuccessful) {
                    true -> {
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

    /**
     * Returns "true" on success; on failure it returns the server's error message, or "false" when
     * the body carries none. The String type carries the server's text to the caller.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendTimeEntry(entry: Entry): String? {
        return withContext(Dispatchers.IO) {
            return@withContext sendTimeEntryBlock(entry)
        }
    }

/**
 * Builds the post body from the entry, keeping the day and the time of day apart. startTime holds
 * a clock time on the placeholder day built by the deprecated Date(0, 0, 1, 0, 0, 0) at local
 * midnight, a constructor whose year counts from 1900. Subtracting that day leaves the offset:
 * 08:30 gives 30,600,000 ms, which is added to day. Missing parts default to 0, so a missing day
 * starts at the epoch.
 */
private suspend fun sendTimeEntryBlock(
    entry: Entry
): String {
    // convert time format and set default values if null
    val day: Long = entry.day?.time ?: 0
    val startTime: Long = entry.startTime?.let {
        val startTimeMillis: Long = it.time
        val placeholderDayMillis: Long = Date(0, 0, 1, 0, 0, 0).time
        startTimeMillis - placeholderDayMillis
    } ?: 0
    val sendDay: String = Date(day + startTime).let { sendDateFormat.format(it) }
    // Minutes are sent as seconds: 90 becomes "5400". A missing duration sends "0", and a missing
    // customer id sends "0" too.
    val sendEffort: String = entry.durationInMinutes?.let { (it * 60).toString() } ?: "0"
    val sendCustomerId: String = entry.customerId?.let { it.toString() } ?: "0"
    val postTimeEntryCall: Call<ResponseBody> = remoteDataClient.addTimeEntry(
        RemotePostEntry(
            date = sendDay,
            duration = sendEffort,
            customer_id = sendCustomerId,
        )
    )
    try {
        val postTimeEntryResponse: Response<ResponseBody> = postTimeEntryCall.execute()
        // Any successful code counts as saved, whatever the body holds.
        if (postTimeEntryResponse.isSuccessful) return "true"
        val code: Int = postTimeEntryResponse.code()
        val error: String? = postTimeEntryResponse.errorBody()?.string()
        if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "sendTimeEntry returned unsuccessful. code: $code, error: $error")
        // return error message
        return getMessageOrElse(error) { "false" }
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "sendTimeEntry failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "addTimeEntry failed to create json.")
        throw e
    }
}

    // Reads the "message" field of a JSON error body, falling back when it is missing or unreadable
    private fun getMessageOrElse(response: String?, fallback: () -> String): String {
        // A null or blank body skips parsing and returns the fallback at once.
        if (response.isNullOrBlank()) {
            return fallback()
        }

        // The body is read as a map of strings, so a body whose values are not all strings fails
        // to parse and falls back. Example: {"message": "Duration too long"} returns that text,
        // while {"error": "x"} returns the fallback.
        return try {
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
        // May throw ClassCastException or JsonDataException when the stored value cannot be read
        // back as TimelogInfo.
        return sharedPreferencesManager.loadTimelogQRInfo()
    }

    fun storeTimelogQRInfo(timelogInfo: TimelogInfo) {
        sharedPreferencesManager.saveTimelogQRInfo(timelogInfo)
    }

    fun removeStoredTimelogQRInfo() {
        sharedPreferencesManager.removeTimelogQRInfo()
    }


    // ///////////////////////
    // timelog QR functions //
    // ///////////////////////

    suspend fun getTimelogQRWorkerStates(): List<TimelogQRWorkerState>? {
        // Lists up to 100 queued QR scans with their upload state by joining the stored worker
        // records with WorkManager's WorkInfo through the request id.
        return withContext(Dispatchers.IO) {
            // the amount of time log qr entries to load from the db
            val timelogQRItemLoadCount = 100

            // the index of the first time log qr entry to load
            val timelogQRItemLoadStart = 0

            // Records are selected by the tag used when queueing; the page is fixed to the first
            // 100 rows.
            val timelogWorkerInfos = database.timelogQRWorkerInfoDao().getAllTimelogQRWorkerInfosByTag(
                "timelog_qr", limit = timelogQRItemLoadCount, offset = timelogQRItemLoadStart,
            )

            timelogWorkerInfos?.mapNotNull {
                // A record whose WorkInfo no longer exists is dropped here; its database row is
                // not removed.
                val workInfoFuture = workManager.getWorkInfoById(it.uuid)
                // get() blocks until WorkManager answers, which is why this runs on the IO
                // dispatcher. Finished work that WorkManager has pruned yields null and is left out.
                val workInfo: WorkInfo = workInfoFuture.get() ?: return@mapNotNull null

                // A record with an end time was a stop scan and is shown at its end time; one
                // without is a start scan shown at its start time. The failure text is read from
                // the worker's output under failure_type, and getString gives null when the key is
                // absent.
                TimelogQRWorkerState(
                    qrText = it.qrText,
                    scannedAt = it.endedAt ?: it.startedAt,
                    isStart = it.endedAt == null,
                    state = WorkerState.fromWorkInfoState(workInfo.state),
                    failureDescription = workInfo.outputData.getString("failure_type"),
                )
            }
        }
    }

    /**
     * Queues a QR scan for upload and records it locally. The scan is copied into the remote form
     * with times in seconds, serialised with the current token into the worker input, and enqueued
     * with a network constraint. It is then tied to a WorkerInfo row, whose generated id keys the
     * TimelogQRWorkerData row. The request id is fixed when the request is built, so the records
     * can be written after the enqueue.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "ReturnCount")
    suspend fun queueTimelogQRInfoWorker(timelogInfo: TimelogInfo) {
        withContext(Dispatchers.IO) {
            // Null when no user is stored; it is passed to the remote form as is.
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

            // The token is validated now, renewed and saved if it has expired, and then travels
            // inside the worker's input.
            val authToken = loadValidAuthToken()

            // only run the worker when a network connection is available
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // /////////////////////////////////
            // create a new worker and remember its id
            // /////////////////////////////////

            val timelogInfoJson = moshi.adapter(RemoteTimelogInfo::class.java).toJson(remoteTimelogInfo)
            val authTokenJson = moshi.adapter(AuthToken::class.java).toJson(authToken)
            // The keys equal workerTimelogQRInfoKey, workerAuthTokenKey and workerBaseUrlKey.
            // baseUrl is stored with them, so the upload goes to the customer that was current
            // when the scan was queued.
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

            // The request is enqueued before its records exist, so the upload may already run
            // while the rows below are written.
            workManager.enqueue(newTimelogWorkerRequest)

            // ///////////////////////////////////////////////////////////////////////////////

            // try to insert the timelog worker info and data
            val workerInfoDao = database.workerInfoDao()
            // Room returns the row id of the insert; it is used next to read back the row with its
            // generated id.
            val rowId = workerInfoDao.insertWorkerInfo(
                WorkerInfo(
                    uuid = newTimelogWorkerRequest.id,
                    tag = "timelog_qr",
                ),
            )

            // Reading the row back gives its generated id. Times round down to whole seconds on
            // the way: a scan at 12,345 ms was sent as 12 s and is stored below as 12,000 ms.
            val workerInfo = workerInfoDao.getWorkerInfoByRowId(rowId)
            if (workerInfo == null) {
                // this should never arrive since we just inserted the worker info into the db a second ago
                if (Timber.treeCount() > 0) {
                    Timber.w("queueTimelogQRInfoWorker: workerInfo not inserted")
                }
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
     * Does the upload for the worker and turns the outcome into a WorkManager result. A successful
     * code with an empty body, or with success true, gives success. Success false, an unsuccessful
     * code or a network error gives retry. Unreadable JSON gives failure, with failure_type set to
     * "illegal state" and the exception text. The passed baseUrl and token are used rather than
     * the current ones.
     */
    @Throws(UserDeactivatedException::class)
    suspend fun sendTimelogQRInfo(remoteTimelogInfo: RemoteTimelogInfo, baseUrl: String, accessToken: String): ListenableWorker.Result {
        return withContext(Dispatchers.IO) {
            val url = "$baseUrl/api/app/timestamp"

            val workerResult = try {
                val response = remoteDataClient.sendTimelogQRInfo(url, remoteTimelogInfo, "Bearer $accessToken").execute()
                if (response.isSuccessful) {
                    // The body arrives as a string and is parsed here with the
                    // RemoteSuccessResponse adapter.
                    val responseString = response.body()
                    val responseObj = responseString?.let {
                        moshi.adapter(RemoteSuccessResponse::class.java).fromJson(it)
                    }
                    if (Timber.treeCount() > 0) {
                        Timber.v("sendTimelogQRInfo returned successful. responseString: $responseString, responseObj: $responseObj")
                    }
                    if (responseObj == null) {
                        // body was empty
                        ListenableWorker.Result.success()
                    } else if (responseObj.success == true) {
                        // Comparing with true also sends a null success field to the retry branch
                        // below.
                        ListenableWorker.Result.success()
                    } else {
                        ListenableWorker.Result.retry()
                    }
                } else {
                    // not successful
                    val errorString = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e("sendTimelogQRInfo returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: $errorString")
                    }
                    ListenableWorker.Result.retry()
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "sendTimelogQRInfo failed to send request.")
                }
                ListenableWorker.Result.retry()
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "sendTimelogQRInfo returned illegal JSON.")
                }
                // Data only accepts primitive and string values, so the exception is stored as text
                val workerFailureTypeData = Data.Builder()
                    .put("failure_type", "illegal state")
                    .put("exception", e.toString())
                    .build()

                ListenableWorker.Result.failure(workerFailureTypeData)
            }

            return@withContext workerResult
        }
    }

    /**
     * Loads the document categories and their files, mapped field by field. run makes the call the
     * receiver, so execute() reads bare; the mapped result is collected in documentCategories and
     * returned after the try.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentsRemote(): List<DocumentCategory>? = withContext(Dispatchers.IO) {
        var documentCategories: List<DocumentCategory>? = null
        remoteDataClient.loadDocuments().run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadDocumentsRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                documentCategories = response.body()?.map { remoteCategory ->
                    DocumentCategory(
                        categoryName = remoteCategory.category,
                        files = remoteCategory.files.map { remoteDocument ->
                            Document(
                                id = remoteDocument.id,
                                mimeType = remoteDocument.mimeType,
                                title = remoteDocument.title,
                                description = remoteDocument.description,
                                fileName = remoteDocument.fileName,
                                fileSize = remoteDocument.fileSize,
                                url = remoteDocument.url
                            )
                        }
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadDocumentsRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadDocumentsRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext documentCategories
    }

    /**
     * Downloads one document into targetFile through remoteDocumentsClient; null when the server
     * refuses or sends no body.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentRemote(url: String, expectedMimeType: String? = null, targetFile: File): File? =
        withContext(Dispatchers.IO) {
            return@withContext downloadDocument(expectedMimeType, url, targetFile)
        }

/**
 * Load a document into the target file from the remote data source.
 *
 * @param expectedMimeType MIME-Type of the document.
 * @param url URL of the document.
 * @param targetFile File to write the document into.
 * @return targetFile if there was no problem or null otherwise.
 */
private suspend fun downloadDocument(
    expectedMimeType: String?,
    url: String,
    targetFile: File,
): File? {
    // Without an expected type the client's one-argument overload is used; with one, the type is
    // passed to the two-argument overload.
    val call = if (expectedMimeType != null) {
        remoteDocumentsClient.loadDocumentFile(url, expectedMimeType)
    } else {
        remoteDocumentsClient.loadDocumentFile(url)
    }
    return try {
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        // source() streams the body, so the file is written in chunks rather than held whole in
        // memory.
        val source = response.body()?.source()
        if (source == null) {
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentRemote didn't receive a source.")
            return null
        }

        // use closes both the network source and the file sink, also when writing throws; that
        // IOException still reaches the caller through the catch below.
        source.use { bufferedSource ->
            targetFile.sink().buffer().use { targetSink ->
                targetSink.writeAll(bufferedSource)
            }
        }

        targetFile
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentRemote returned illegal JSON.")
        throw e
    }
}

    /**
     * Lists one level of the document explorer; the path selects which folder, as described below.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentExplorerDocumentsRemote(relativePath: String? = null): List<DocumentExplorerElement>? =
        withContext(Dispatchers.IO) {
            return@withContext fetchDocumentExplorerDocuments(relativePath)
        }

/**
 * Load documents from the remote data source.
 *
 * @param relativePath Path inside document explorer.
 * @return A list of [DocumentExplorerElement]s or null if there was a problem.
 */
private suspend fun fetchDocumentExplorerDocuments(
    relativePath: String?
): List<DocumentExplorerElement>? {
    // A null path calls the overload without a path; a given path is passed to the other overload.
    val call = if (relativePath == null) {
        remoteDataClient.loadDocumentExplorerDocuments()
    } else {
        remoteDataClient.loadDocumentExplorerDocuments(relativePath)
    }
    return try {
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerDocumentsRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        // An empty body maps to null, and a successful list goes through
        // mapDocumentExplorerDocuments.
        mapDocumentExplorerDocuments(response.body())
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerDocumentsRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerDocumentsRemote returned illegal JSON.")
        throw e
    }
}

    // Missing remote values fall back to defaults so the UI elements can always be built.
    internal fun mapDocumentExplorerDocuments(currentElements: List<RemoteDocumentExplorerElement>?): List<DocumentExplorerElement>? {
        return currentElements?.map { remoteElement ->
            if (remoteElement.is_directory) {
                DocumentExplorerElement.DocumentExplorerDirectory(
                    isDirectory = remoteElement.is_directory,
                    title = remoteElement.title,
                    directoryPath = remoteElement.directory_path ?: ""
                )
            } else {
                DocumentExplorerElement.DocumentExplorerFile(
                    isDirectory = remoteElement.is_directory,
                    id = remoteElement.id ?: -1,
                    mimeType = remoteElement.mimeType ?: "*/*",
                    title = remoteElement.title,
                    description = remoteElement.description,
                    fileName = remoteElement.fileName ?: "",
                    fileSize = remoteElement.fileSize ?: 0,
                    url = remoteElement.url ?: "",
                    keywords = remoteElement.keywords ?: emptyList()
                )
            }
        }
    }

    /**
     * Same download path as loadDocumentRemote through remoteDocumentsClient; only the log names
     * differ.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadDocumentExplorerFileRemote(
        url: String,
        expectedMimeType: String? = null,
        targetFile: File
    ): File? =
        withContext(Dispatchers.IO) {
            return@withContext downloadDocumentExplorerFile(expectedMimeType, url, targetFile)
        }

/**
 * Load a File into the target file from the remote data source.
 *
 * @param expectedMimeType MIME-Type of the file.
 * @param url URL of the file.
 * @param targetFile File to write the file into.
 * @return targetFile if there was no problem or null otherwise.
 */
private suspend fun downloadDocumentExplorerFile(
    expectedMimeType: String?,
    url: String,
    targetFile: File,
): File? {
    val call = if (expectedMimeType != null) {
        remoteDocumentsClient.loadDocumentFile(url, expectedMimeType)
    } else {
        remoteDocumentsClient.loadDocumentFile(url)
    }
    return try {
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerFileRemote returned unsuccessful. code: $code, message: $message, error: $error")
            return null
        }

        val source = response.body()?.source()
        if (source == null) {
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDocumentExplorerFileRemote didn't receive a source.")
            return null
        }

        source.use { bufferedSource ->
            targetFile.sink().buffer().use { targetSink ->
                targetSink.writeAll(bufferedSource)
            }
        }

        targetFile
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerFileRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "loadDocumentExplorerFileRemote returned illegal JSON.")
        throw e
    }
}

    /**
     * Maps each phone book entry one to one; null on an unsuccessful code or an empty body, with
     * errors logged and rethrown.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadPhonebookEntriesRemote(): List<PhonebookEntry>? = withContext(Dispatchers.IO) {
        var phonebookEntries: List<PhonebookEntry>? = null
        remoteDataClient.loadPhonebookEntries().run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadPhonebookEntriesRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                phonebookEntries = response.body()?.map { remoteEntry ->
                    PhonebookEntry(
                        id = remoteEntry.id,
                        firstName = remoteEntry.firstName,
                        lastName = remoteEntry.lastName,
                        email = remoteEntry.email,
                        phoneNumber = remoteEntry.phoneNumber,
                        mobilePhoneNumber = remoteEntry.mobilePhoneNumber,
                        emergencyPhoneNumber = remoteEntry.emergencyPhoneNumber,
                        workplace = remoteEntry.workplace,
                        profession = remoteEntry.profession,
                        costCenter = remoteEntry.cost_center,
                        profileImageUrl = remoteEntry.profile_image
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadPhonebookEntriesRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadPhonebookEntriesRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext phonebookEntries
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadNewsRemote(): List<News>? = withContext(Dispatchers.IO) {
        var newsList: List<News>? = null
        // Only a stored token is checked here, not its validity, so a token that expired on the
        // server still selects the logged-in endpoint.
        val isLoggedIn = checkIsLoggedInLocal()
        // Logged-out users only get the public news.
        if (isLoggedIn) {
            remoteDataClient.loadNews()
        } else {
            remoteDataClient.loadPublicNews()
        }.run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadNewsRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                // The news date arrives in seconds and is multiplied by 1000 for Date: 1,000,000 s
                // becomes 1,000,000,000 ms.
                newsList = response.body()?.map { remoteNews ->
                    News(
                        id = remoteNews.id,
                        date = Date(remoteNews.date * 1000L),
                        author = Author(
                            id = remoteNews.author.id,
                            firstName = remoteNews.author.firstName,
                            lastName = remoteNews.author.lastName
                        ),
                        title = remoteNews.title,
                        leadText = remoteNews.leadText,
                        category = remoteNews.category,
                        thumbnailUrl = remoteNews.thumbnailUrl
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext newsList
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    public suspend fun loadNewsContentRemote(newsId: Long): NewsDetail? = withContext(Dispatchers.IO) {
        var newsDetail: NewsDetail? = null
        // Same logged-in or public choice as loadNewsRemote, here for one article's HTML body and
        // its attachments.
        val isLoggedIn = checkIsLoggedInLocal()
        if (isLoggedIn) {
            remoteDataClient.loadNewsContent(newsId)
        } else {
            remoteDataClient.loadPublicNewsContent(newsId)
        }.run {
            try {
                val response = execute()
                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val errorMessage = response.errorBody()?.string()
                    if (Timber.treeCount() > 0) {
                        Timber.e(null as Throwable?, "loadNewsContentRemote returned unsuccessful. code: $responseCode, error: $errorMessage")
                    }
                    return@withContext null
                }
                // keywords are copied into a List with toList(); a missing body gives null.
                newsDetail = response.body()?.let { remoteNewsDetail ->
                    NewsDetail(
                        htmlBody = remoteNewsDetail.content,
                        documents = remoteNewsDetail.documents.map { remoteNewsDocument ->
                            NewsDocument(
                                id = remoteNewsDocument.id,
                                mimeType = remoteNewsDocument.mimeType,
                                title = remoteNewsDocument.title,
                                description = remoteNewsDocument.description,
                                fileName = remoteNewsDocument.fileName,
                                fileSize = remoteNewsDocument.fileSize,
                                url = remoteNewsDocument.url,
                                keywords = remoteNewsDocument.keywords.toList()
                            )
                        }
                    )
                }
            } catch (e: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsContentRemote failed to send request.")
                }
                throw e
            } catch (e: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "loadNewsContentRemote returned illegal JSON.")
                }
                throw e
            }
        }
        return@withContext newsDetail
    }

    // Maps remote API responses to app data classes.

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadJobsRemote(): List<Job>? {
        // Chooses the logged-in or public job list by whether a token is stored, then flattens the
        // categories.
        return withContext(Dispatchers.IO) {
            val isLoggedIn = checkIsLoggedInLocal()

            val call = if (isLoggedIn) {
                remoteDataClient.loadJobs()
            } else {
                remoteDataClient.loadPublicJobs()
            }

            var jobs: MutableList<Job>? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadJobsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    return@withContext null
                }

                // Flattens the categories into one list in which each job carries its category
                // name, with dates converted from seconds. A missing body gives null, and an empty
                // array an empty list.
                response.body()?.let {
                    jobs = mutableListOf()

                    for (category in it) {
                        val categoryJobs = category.jobs.map { remoteJob ->
                            Job(
                                categoryName = category.category,
                                id = remoteJob.id,
                                date = Date(remoteJob.date * 1000),
                                title = remoteJob.title,
                                content = remoteJob.leadText
                            )
                        }

                        jobs!!.addAll(categoryJobs)
                    }
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobsRemote failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobsRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext jobs
        }
    }

    /**
     * Returns only the content text of the job, via the logged-in or public endpoint chosen as in
     * loadJobsRemote.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadJobDetailsRemote(jobId: Long): String? {
        return withContext(Dispatchers.IO) {
            val isLoggedIn = checkIsLoggedInLocal()

            val call = if (isLoggedIn) {
                remoteDataClient.loadJobDetails(jobId)
            } else {
                remoteDataClient.loadPublicJobDetails(jobId)
            }

            var jobDetails: String? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadJobDetailsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    return@withContext null
                }

                response.body()?.let {
                    jobDetails = it.content
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobDetailsRemote failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadJobDetailsRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext jobDetails
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendJobApplication(jobId: Long,
                                   jobApplication: RemoteJobApplication,
                                   cvFilePaths: List<ApplicationDocument>,
                                   otherDocumentFilePaths: List<ApplicationDocument>): Boolean {
        // Sends the application as multipart form data: one text part per personal field, then the
        // files. The logged-in or public endpoint is chosen by whether a token is stored.
        return withContext(Dispatchers.IO) {

            val isLoggedIn = checkIsLoggedInLocal()

            val parts = mutableListOf<MultipartBody.Part>()

            parts.add(
                MultipartBody.Part.createFormData(
                    "firstname",
                    jobApplication.firstname
                )
            )
            parts.add(
                MultipartBody.Part.createFormData(
                    "lastname",
                    jobApplication.lastname
                )
            )
            parts.add(MultipartBody.Part.createFormData("birthday", jobApplication.birthday))
            parts.add(MultipartBody.Part.createFormData("street", jobApplication.street))
            parts.add(MultipartBody.Part.createFormData("postalCode", jobApplication.postalCode))
            parts.add(MultipartBody.Part.createFormData("city", jobApplication.city))
            parts.add(
                MultipartBody.Part.createFormData(
                    "phoneNumber",
                    jobApplication.phoneNumber
                )
            )
            parts.add(MultipartBody.Part.createFormData("email", jobApplication.email))

            for ((k, v) in cvFilePaths.withIndex()) {
                val file = v.file
                parts.add(
                    MultipartBody.Part.createFormData(
                        "file$k",
                        v.fileName,
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }
            // Here we need the cv files size as offset for the other documents
            val cvFilePathsSize = cvFilePaths.size
            // Other documents continue the numbering: two CVs and three documents give file0 and
            // file1, then file2 to file4.
            for ((k, v) in otherDocumentFilePaths.withIndex()) {
                val file = v.file
                parts.add(
                    MultipartBody.Part.createFormData(
                        "file${cvFilePathsSize + k}",
                        v.fileName,
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                )
            }

            val call = if (isLoggedIn) {
                remoteDataClient.sendJobApplication(jobId, parts)
            } else {
                remoteDataClient.sendPublicJobApplication(jobId, parts)
            }

            // A successful response without body counts as success
            var success = true

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e("sendJobApplication returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                    }
                    return@withContext false
                }

                // With a body, its success flag decides the result; without one, the default true
                // stays.
                val body = response.body()
                if (Timber.treeCount() > 0) {
                    Timber.i("sendJobApplication returned successful. success: ${body?.success}, message: ${body?.message}")
                }
                body?.let {
                    success = it.success
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "sendJobApplication failed to send request.")
                }
                throw t
            } catch (t: JsonDataException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "sendJobApplication failed returned illegal JSON.")
                }
                throw t
            }

            return@withContext success
        }
    }

    /**
     * Loads the absences and maps each one, parsing start and end with receiveDateFormat. Unlike
     * most loaders it declares IllegalStateException instead of JsonDataException for bad JSON.
     */
    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsencesRemote(): List<Absence>? {
        return withContext(Dispatchers.IO) {
            val call = remoteDataClient.loadAbsences()

            var absences: MutableList<Absence>? = null

            try {
                val response = call.execute()

                if (!response.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.e(
                            "loadAbsencesRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                        )
                    }
                    return@withContext null
                }

                response.body()?.let {
                    absences = mutableListOf()

                    for (remoteAbsence in it) {
                        val id = remoteAbsence.id
                        val title = remoteAbsence.title
                        val reasonId = remoteAbsence.reason_id
                        val startTime = Calendar.getInstance()
                        // Each calendar starts at the current time, and a parsed date replaces it.
                        receiveDateFormat.parse(remoteAbsence.start_time)?.let { date ->
                            startTime.time = date
                        }
                        val endTime = Calendar.getInstance()
                        receiveDateFormat.parse(remoteAbsence.end_time)?.let { date ->
                            endTime.time = date
                        }
                        val comment = remoteAbsence.comment
                        val allDay = remoteAbsence.all_day
                        // The state string becomes an AbsenceState through
                        // AbsenceState.fromRemoteString.
                        val absenceState = AbsenceState.fromRemoteString(remoteAbsence.state)
                        val message = remoteAbsence.message
                        val processedBy = remoteAbsence.processed_by

                        absences!!.add(
                            Absence(
                                id = id,
                                title = title,
                                reasonId = reasonId,
                                startDateTime = startTime,
                                endDateTime = endTime,
                                comment = comment,
                                completeDay = allDay,
                                absenceState = absenceState,
                                message = message,
                                processedBy = processedBy
                            )
                        )
                    }
                }
            } catch (t: IOException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadAbsencesRemote failed to send request.")
                }
                throw t
            } catch (t: IllegalStateException) {
                if (Timber.treeCount() > 0) {
                    Timber.e(t, "loadAbsencesRemote returned illegal JSON.")
                }
                throw t
            }

            return@withContext absences
        }
    }

    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsenceTypesRemote(): List<AbsenceType>? {
        return withContext(Dispatchers.IO) {
            // runCatching wraps the call. On success, return@withContext leaves the whole method
            // with the mapped list or null. Any throwable is logged by type in onFailure and
            // rethrown there.
            remoteDataClient.loadAbsenceTypes().runCatching {
                val result = this.execute() // get the result from the remote server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteAbsenceType to the data object type
                        AbsenceType(it.id, it.name, it.deleted)
                    } // return the resultant list, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadAbsenceTypesRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceTypesRemote failed to send request.")
                    is IllegalStateException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceTypesRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }

    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun loadAbsenceDetailRemote(absenceId: Long): Absence? {
        return withContext(Dispatchers.IO) {
            // Same runCatching shape as loadAbsenceTypesRemote, for a single absence.
            remoteDataClient.loadAbsenceDetails(absenceId).runCatching {
                val result = this.execute() // get the result from the remote server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    val remoteAbsence = result.body()
                    remoteAbsence?.let { // this block maps a RemoteAbsence to the data object type
                        // A date that parses to null leaves the calendar at the current time,
                        // since the elvis assigns time back to itself.
                        Absence(
                            id = it.id,
                            title = it.title,
                            reasonId = it.reason_id,
                            startDateTime = Calendar.getInstance().apply { time = receiveDateFormat.parse(it.start_time) ?: time },
                            endDateTime = Calendar.getInstance().apply { time = receiveDateFormat.parse(it.end_time) ?: time },
                            message = it.message,
                            completeDay = it.all_day,
                            absenceState = AbsenceState.fromRemoteString(it.state),
                            comment = it.comment,
                            processedBy = it.processed_by
                        )
                    } // return the resultant absence, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadAbsenceDetailRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceDetailRemote failed to send request.")
                    is IllegalStateException -> if (Timber.treeCount() > 0) Timber.e(it, "loadAbsenceDetailRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }

    /**
     * Submits an absence. id defaults to null and state to OPEN; both travel in
     * RemoteSubmitAbsence with the other fields.
     */
    @Throws(IOException::class, IllegalStateException::class, UserDeactivatedException::class)
    suspend fun sendAbsence(
        id: Long? = null,
        title: String?,
        absenceTypeId: Long,
        startDateTime: Calendar,
        endDateTime: Calendar,
        allDay: Boolean,
        state: AbsenceState = AbsenceState.OPEN,
        comment: String?,
    ): Boolean? {
        return withContext(Dispatchers.IO) {
            sendAbsenceRequest(id, title, absenceTypeId, startDateTime, endDateTime, allDay, state, comment)
        }
    }

/**
 * Formats both times with sendDateFormat and posts the absence. It returns true on a successful
 * code and null on an unsuccessful one; the body is read but not used.
 */
private suspend fun sendAbsenceRequest(
    id: Long?,
    title: String?,
    absenceTypeId: Long,
    startDateTime: Calendar,
    endDateTime: Calendar,
    allDay: Boolean,
    state: AbsenceState,
    comment: String?
): Boolean? {
    val startPost =
        sendDateFormat.format(startDateTime.time)

    val endPost =
        sendDateFormat.format(endDateTime.time)

    // Sent as the lowercase enum name: OPEN becomes "open".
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

    val call =
        remoteDataClient.submitAbsence(requestBodyItem)

    return try {
        val response = call.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()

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

    /**
     * Each location is reduced to getCombinedString(), so the caller receives plain strings.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadDamageReportLocationStringsRemote(): List<String>? {
        return withContext(Dispatchers.IO) {
            remoteDataClient.loadDamageReportLocations().runCatching {
                val result = this.execute() // get the result from the remote server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteDamageReportLocation to the data object type
                        it.getCombinedString()
                    } // return the resultant list, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadDamageReportLocationStringsRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadDamageReportLocationStringsRemote failed to send request.")
                    is JsonDataException -> if (Timber.treeCount() > 0) Timber.e(it, "loadDamageReportLocationStringsRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }

    /**
     * Sends a damage report with an optional photo; true on a successful code, false otherwise.
     */
    @Throws(IOException::class, UserDeactivatedException::class)
    suspend fun sendDamageReport(damageReport: RemoteDamageReport, photo: File?): Boolean {
        return withContext(Dispatchers.IO) {
            sendDamageReportRequest(damageReport, photo)
        }
    }

private suspend fun sendDamageReportRequest(
    damageReport: RemoteDamageReport,
    photo: File?
): Boolean {
    val formData = mutableListOf<MultipartBody.Part>(
        MultipartBody.Part.createFormData("title", damageReport.title),
        MultipartBody.Part.createFormData("location", damageReport.location),
        MultipartBody.Part.createFormData("description", damageReport.description)
    )

    if (photo != null) {
        val photoRequestBody = photo.asRequestBody("image/*".toMediaTypeOrNull())

        val photoMultipart = MultipartBody.Part.createFormData(
            "photo", photo.name,
            photoRequestBody
        )

        formData.add(photoMultipart)
    }

    val call = remoteDataClient.sendDamageReport(formData)

    return try {
        val response = call.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.e("sendDamageReport returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return false
        }

        response.body()

        if (Timber.treeCount() > 0) {
            Timber.i("sendDamageReport returned successful.")
        }

        true
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendDamageReport failed to send request.")
        }

        throw e
    }
}

    /**
     * Sends a lead with an optional photo; true on a successful code, false otherwise.
     */
    @Throws(IOException::class, UserDeactivatedException::class)
    suspend fun sendLead(lead: RemoteLead, photo: File?): Boolean {
        return withContext(Dispatchers.IO) {
            sendLeadRequest(lead, photo)
        }
    }

private suspend fun sendLeadRequest(
    lead: RemoteLead,
    photo: File?
): Boolean {
    // Every field is a text part, and canHelp is sent as the text "true" or "false".
    val formData = mutableListOf<MultipartBody.Part>(
        MultipartBody.Part.createFormData("title", lead.title),
        MultipartBody.Part.createFormData("message", lead.message),
        MultipartBody.Part.createFormData("greeting", lead.greeting),
        MultipartBody.Part.createFormData("firstName", lead.firstName),
        MultipartBody.Part.createFormData("lastName", lead.lastName),
        MultipartBody.Part.createFormData("company", lead.company),
        MultipartBody.Part.createFormData("street", lead.street),
        MultipartBody.Part.createFormData("town", lead.town),
        MultipartBody.Part.createFormData("canHelp", lead.canHelp.toString())
    )

    if (photo != null) {
        val photoRequestBody = photo.asRequestBody("image/*".toMediaTypeOrNull())

        val photoMultipart = MultipartBody.Part.createFormData(
            "photo", photo.name,
            photoRequestBody
        )

        formData.add(photoMultipart)
    }

    val call = remoteDataClient.sendLead(formData)

    return try {
        val response = call.execute()

        if (!response.isSuccessful) {
            val code = response.code()
            val message = response.message()
            val error = response.errorBody()?.string()

            if (Timber.treeCount() > 0) {
                Timber.e("sendLead returned unsuccessful. code: ${code}, message: ${message}, error: ${error}")
            }

            return false
        }

        response.body()

        if (Timber.treeCount() > 0) {
            Timber.i("sendLead returned successful.")
        }

        true
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) {
            Timber.e(e, "sendLead failed to send request.")
        }

        throw e
    }
}

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadSurveysRemote(): List<Survey>? {
        // A SimpleDateFormat must not parse on two threads at once (a survey list and a survey load
        // run together when a notification opens one), so each call parses with its own copy.
        val receiveDateFormat = receiveDateFormat.clone() as DateFormat
        return withContext(Dispatchers.IO) {
            // Same runCatching shape as loadAbsenceTypesRemote. A missing description becomes
            // empty, and a date that fails to parse leaves its calendar at the current time.
            remoteDataClient.loadSurveys().runCatching {
                val result = this.execute() // get the result from the server
                return@withContext if (result.isSuccessful) {
                    // data was received
                    result.body()?.map { // this block maps a RemoteSurvey to the data object type, first the actual survey:
                        Survey(
                            id = it.id,
                            name = it.name,
                            description = it.description ?: "",
                            startDate = Calendar.getInstance().apply { time = try { receiveDateFormat.parse(it.start_date) } catch (e: ParseException){ null} ?: time },
                            endDate = Calendar.getInstance().apply { time = try { receiveDateFormat.parse(it.end_date) } catch (e: ParseException) { null } ?: time },
                            anonymized = it.anonymized,
                            completed = it.completed,
                            // this is mapping the RemoteSurveyQuestions contained in the RemoteSurvey to a list of Questions.
                            questions = transformSurveyQuestions(it.questions)
                        )
                    } // return the resultant list of surveys, might be null
                } else {
                    // server responded with unsuccessful return code
                    if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "loadSurveysRemote returned unsuccessful. code: ${result.code()}, message: ${result.message()}, error: ${result.errorBody()?.string()}")
                    null
                }
                // something went wrong
            }.onFailure {
                when (it) {
                    is IOException -> if (Timber.treeCount() > 0) Timber.e(it, "loadSurveysRemote failed to send request.")
                    is JsonDataException -> if (Timber.treeCount() > 0) Timber.e(it, "loadSurveysRemote returned illegal JSON.")
                }
                throw(it)
            }.getOrThrow()
        }
    }


/**
 * Loads one survey. Dates and questions are mapped as in loadSurveysRemote, except that an
 * unparsable date keeps the current time through a let that skips the assignment. It returns null
 * for an unsuccessful code or an empty body.
 */
suspend fun loadSurveyRemote(surveyId: Long): Survey? {
        // A SimpleDateFormat must not parse on two threads at once (a survey list and a survey load
        // run together when a notification opens one), so each call parses with its own copy.
        val receiveDateFormat = receiveDateFormat.clone() as DateFormat
        return withContext(Dispatchers.IO) {

                val call = remoteDataClient.loadSurvey(surveyId)

                try {
                        val response = call.execute()
                        if (response.isSuccessful) {
                                val remoteSurvey = response.body()
                                remoteSurvey?.let {
                                        return@withContext Survey(
                                                id = it.id,
                                                name = it.name,
                                                description = it.description ?: "",
                                                startDate = Calendar.getInstance().apply {
                                                        try {
                                                                receiveDateFormat.parse(it.start_date)
                                                        } catch (pe: ParseException) {
                                                                null
                                                        }?.let { receiveDate ->
                                                                time = receiveDate
                                                        }
                                                },
                                                endDate = Calendar.getInstance().apply {
                                                        try {
                                                                receiveDateFormat.parse(it.end_date)
                                                        } catch (pe: ParseException) {
                                                                null
                                                        }?.let { receiveDate ->
                                                                time = receiveDate
                                                        }
                                                },
                                                anonymized = it.anonymized,
                                                completed = it.completed,
                                                questions = (transformSurveyQuestions(it.questions))
                                        )
                                } ?: return@withContext null
                        } else {
                                val errorMessage = "loadSurveyRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                                if (Timber.treeCount() > 0) {
                                        Timber.e(null as Throwable?, errorMessage)
                                }
                                return@withContext null
                        }
                } catch (io: IOException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(io, "loadSurveyRemote failed to send request.")
                        }
                        throw io
                } catch (jde: JsonDataException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(jde, "loadSurveyRemote returned illegal JSON.")
                        }
                        throw jde
                }
        }
}

/**
 * A null question list maps to an empty list, and null options map to no options. Every question
 * starts unanswered and with answered = false.
 */
private fun transformSurveyQuestions(remoteQuestions: List<RemoteSurveyQuestion>?): List<Question> {

        // Each type string is compared with a subclass's simple name; the literal after ?:
        // supplies that name when simpleName yields null, so the match still works. Example: type
        // "StarRating" gives a StarRating with rating 0.
        return remoteQuestions?.map { question ->
                when (question.type) {
                        Question.SingleChoice::class.simpleName ?: "SingleChoice" -> {
                                Question.SingleChoice(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(text = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        answered = false
                                )
                        }
                        Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit" -> {
                                // A missing exitoption becomes -1.
                                Question.SingleChoiceExit(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(text = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        exitoption = question.exitoption ?: -1,
                                        answered = false
                                )
                        }
                        Question.MultipleChoice::class.simpleName ?: "MultipleChoice" -> {
                                Question.MultipleChoice(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        options = question.options?.map { answerText ->
                                                QuestionOption(text = answerText, isSelected = false)
                                        } ?: emptyList(),
                                        answered = false
                                )
                        }
                        Question.FreeText::class.simpleName ?: "FreeText" -> {
                                Question.FreeText(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        answer = "",
                                        answered = false
                                )
                        }
                        Question.StarRating::class.simpleName ?: "StarRating" -> {
                                Question.StarRating(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        rating = 0F,
                                        answered = false
                                )
                        }
                        // unknown question types are shown as free text
                        else -> {
                                Question.FreeText(
                                        id = question.id,
                                        title = question.title,
                                        description = question.description ?: "",
                                        answer = "",
                                        answered = false
                                )
                        }
                }
        } ?: emptyList()
}

//region send survey

suspend fun sendSurveyAnswers(surveyId: Long, questions: List<Question>): Boolean? {
        // Returns true on a successful code and null on an unsuccessful one, never false; errors
        // are logged and rethrown.
        return withContext(Dispatchers.IO) {

                val transformedQuestions = transformCompletedSurvey(questions)

                val call = remoteDataClient.sendSurvey(surveyId, transformedQuestions)

                try {
                        val response = call.execute()
                        if (response.isSuccessful) {
                                return@withContext true
                        } else {
                                val errorMessage = "sendSurveyAnswers returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}"
                                if (Timber.treeCount() > 0) {
                                        Timber.e(null as Throwable?, errorMessage)
                                }
                                return@withContext null
                        }
                } catch (io: IOException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(io, "sendSurveyAnswers failed to send request.")
                        }
                        throw io
                } catch (jde: JsonDataException) {
                        if (Timber.treeCount() > 0) {
                                Timber.e(jde, "sendSurveyAnswers returned illegal JSON.")
                        }
                        throw jde
                }
        }
}

/**
 * Turns answered questions back into the remote form using option indexes. A single choice sends
 * the index of its first selected option, so options [no, yes selected, maybe] send 1, and it
 * sends null when none is selected. Multiple choice sends all selected indexes, so [a selected, b,
 * c selected] send [0, 2], or null for none. Blank free text and a rating of 0 also become null.
 */
private fun transformCompletedSurvey(questions: List<Question>): List<RemoteCompletedSurvey> {

        return questions.map { question ->

                when (question) {
                        is Question.SingleChoice -> {

                                val selectedAnswer = question.options.indexOfFirst { option ->
                                        option.isSelected
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.SingleChoice::class.simpleName ?: "SingleChoice",
                                        answer = if (selectedAnswer >= 0) selectedAnswer else null
                                )
                        }
                        is Question.SingleChoiceExit -> {

                                val selectedAnswer = question.options.indexOfFirst { option ->
                                        option.isSelected
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit",
                                        answer = if (selectedAnswer >= 0) selectedAnswer else null
                                )
                        }
                        is Question.MultipleChoice -> {

                                // Unselected options are marked -1 and then removed, leaving the
                                // selected indexes in their original order.
                                val selectedAnswers = question.options.mapIndexed { index, option ->
                                        if (option.isSelected) index else -1
                                }.filterNot { selected ->
                                        selected == -1
                                }

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.MultipleChoice::class.simpleName ?: "MultipleChoice",
                                        answers = if (selectedAnswers.isNotEmpty()) selectedAnswers else null
                                )
                        }
                        is Question.FreeText -> {

                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.FreeText::class.simpleName ?: "FreeText",
                                        text = question.answer.takeIf { answer ->
                                                answer.isNullOrBlank().not()
                                        }
                                )
                        }
                        is Question.StarRating -> {

                                // Only positive ratings are sent; 0 or less sends null.
                                RemoteCompletedSurvey(
                                        question_id = question.id,
                                        type = Question.StarRating::class.simpleName ?: "StarRating",
                                        rating = question.rating.takeIf { rating ->
                                                rating > 0F
                                        }
                                )
                        }
                }
        }
}

//endregion


    /**
     * Loads all enrollments from the remote service
     *
     * @return null for unsuccessful, list of enrollments for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEnrollmentsRemote(): List<Enrollment>? {
        // A SimpleDateFormat must not parse on two threads at once (an enrollment list and an
        // enrollment load run together when a notification opens one), so each call parses with
        // its own copy.
        val enrollmentDateFormat = enrollmentDateFormat.clone() as DateFormat
        // Maps each enrollment positionally: id, name, a description that defaults to empty,
        // start, end, the completed flag and the questions. An unsuccessful code or an empty body
        // gives null.
        return withContext(Dispatchers.IO) {
            try {
                val response: Response<List<RemoteEnrollment>> = remoteDataClient.loadEnrollments()
                    .execute()

                if (!response.isSuccessful) {
                    // Unlike most methods above, this logs without the tree check and with format
                    // arguments.
                    Timber
                        .e(
                            null as Throwable?,
                            "loadEnrollmentsRemote returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(), response.message(), response.errorBody()?.string()
                        )
                    return@withContext null
                }
                val enrollments: List<RemoteEnrollment>? = response.body()
                enrollments?.map { item: RemoteEnrollment ->
                    Enrollment(
                        item.id,
                        item.name,
                        item.description ?: "",
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                enrollmentDateFormat.parse(item.start_date)?.also { newDate: Date? ->
                                    newCalendar.time = newDate
                                }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                enrollmentDateFormat.parse(item.end_date)?.also { newDate: Date? ->
                                    newCalendar.time = newDate
                                }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        item.completed,
                        transformEnrollmentQuestions(item.questions)
                    )
                }
            } catch (e: IOException) {
                Timber.e(e, "loadEnrollmentsRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadEnrollmentsRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * Loads the specified enrollment from the remote service
     *
     * @return null for unsuccessful, the enrollment for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEnrollmentRemote(enrollmentId: Long): Enrollment? {
        // A SimpleDateFormat must not parse on two threads at once (an enrollment list and an
        // enrollment load run together when a notification opens one), so each call parses with
        // its own copy.
        val enrollmentDateFormat = enrollmentDateFormat.clone() as DateFormat
        return withContext(Dispatchers.IO) {
            try {
                val response: Response<RemoteEnrollment> =
                    remoteDataClient.loadEnrollment(enrollmentId).execute()

                if (!response.isSuccessful) {
                    Timber
                        .e(
                            null as Throwable?,
                            "loadEnrollmentRemote returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(),
                            response.message(),
                            response.errorBody()?.string()
                        )
                    return@withContext null
                }
                val enrollment: RemoteEnrollment? = response.body()
                // An empty body gives null; otherwise the mapping is the same as in
                // loadEnrollmentsRemote.
                if (enrollment != null) {
                    Enrollment(
                        enrollment.id,
                        enrollment.name,
                        enrollment.description ?: "",
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                enrollmentDateFormat.parse(enrollment.start_date)
                                    ?.also { newDate: java.util.Date? ->
                                        newCalendar.time = newDate
                                    }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        Calendar.getInstance().also { newCalendar: Calendar ->
                            try {
                                enrollmentDateFormat.parse(enrollment.end_date)
                                    ?.also { newDate: java.util.Date? ->
                                        newCalendar.time = newDate
                                    }
                            } catch (e: ParseException) {
                                // Do nothing. Date won't be set if this fails
                            }
                            // If the date failed to parse, the calendar keeps the current date
                            // and time
                        },
                        enrollment.completed,
                        transformEnrollmentQuestions(enrollment.questions)
                    )
                } else {
                    null
                }
            } catch (e: IOException) {
                Timber.e(e, "loadEnrollmentRemote failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "loadEnrollmentRemote returned illegal JSON.")
                throw e
            }
        }
    }

    /**
     * Transforms retrieved question lists to an internal format
     */
    private fun transformEnrollmentQuestions(questions: List<RemoteEnrollmentQuestion>?): List<Question> {
        // Options and description are prepared once per question and shared by the branches, and
        // every option starts unselected.
        return questions?.map { question ->
            val options: List<QuestionOption> =
                question.options?.map { optionText ->
                    QuestionOption(optionText, false)
                } ?: emptyList()

            val questionDescription: String = question.description ?: ""

            // Get the string representations of the sub-types
            val singleChoiceType: String =
                Question.SingleChoice::class.simpleName ?: "SingleChoice"
            val singleChoiceExitType: String =
                Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit"
            val multipleChoiceType: String =
                Question.MultipleChoice::class.simpleName ?: "MultipleChoice"
            val freeTextType: String = Question.FreeText::class.simpleName ?: "FreeText"
            val starRatingType: String = Question.StarRating::class.simpleName ?: "StarRating"

            // The question types are only sent in a string and not as a clearly defined list of
            // types
            when (question.type) {
                singleChoiceType -> Question.SingleChoice(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    answered = false
                )

                // exitoption is -1 when the server sends no exitoption.
                singleChoiceExitType -> Question.SingleChoiceExit(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    exitoption = question.exitoption ?: -1,
                    answered = false
                )

                multipleChoiceType -> Question.MultipleChoice(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    options = options,
                    answered = false
                )

                // Answers start empty and unanswered: no answer, a rating of 0 and answered set to
                // false.
                freeTextType -> Question.FreeText(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    answer = "",
                    answered = false
                )

                starRatingType -> Question.StarRating(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    rating = 0f,
                    answered = false
                )

                // Unrecognised question types are treated as free text questions
                else -> Question.FreeText(
                    id = question.id,
                    title = question.title,
                    description = questionDescription,
                    answer = "",
                    answered = false
                )

            }
        } ?: emptyList()
    }

    /**
     * Sends the answers of the specified enrollment to the remote service
     *
     * @return null for unsuccessful, true for successful request.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendEnrollmentAnswers(enrollmentId: Long, questions: List<Question>): Boolean? {
        // The transform and the request both run inside the try, so a JsonDataException raised
        // while building or sending the body is logged and rethrown too. It returns true on a
        // successful code and null otherwise.
        return withContext(Dispatchers.IO) {
            try {
                val completedEnrollment =
                    transformCompletedEnrollment(questions)

                val response: Response<ResponseBody> = remoteDataClient.sendEnrollment(
                    enrollmentId,
                    completedEnrollment
                ).execute()

                if (!response.isSuccessful) {
                    Timber
                        .e(
                            null as Throwable?,
                            "sendEnrollmentAnswers returned unsuccessful. code: %s, message: %s, " +
                                    "error: %s",
                            response.code(),
                            response.message(),
                            response.errorBody()?.string()
                        )
                    return@withContext null
                }
                true
            } catch (e: IOException) {
                Timber.e(e, "sendEnrollmentAnswers failed to send request.")
                throw e
            } catch (e: JsonDataException) {
                Timber.e(e, "sendEnrollmentAnswers returned illegal JSON.")
                throw e
            }
        }
    }

    // Turns the remote client's responses into app models.

    private fun transformCompletedEnrollment(questions: List<Question>): List<RemoteCompletedEnrollment> {
        // Same index rules as transformCompletedSurvey, but built with RemoteCompletedEnrollment,
        // with named arguments for the optional fields: selection_indices for multiple choice,
        // answer for text and rating for stars.
        return questions.map {
            when (it) {
                is Question.SingleChoice -> {
                    // firstOrNull gives null when nothing is selected; takeIf keeps only a
                    // non-null, non-negative index, so a selected second option sends 1.
                    val answerIndex = it.options.withIndex()
                        .firstOrNull { optionIndex -> optionIndex.value.isSelected }?.index
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.SingleChoice::class.simpleName ?: "SingleChoice",
                        answerIndex.takeIf { index ->
                            index != null && index >= 0
                        }
                    )
                }
                is Question.SingleChoiceExit -> {
                    val answerIndex = it.options.withIndex()
                        .firstOrNull { optionIndex -> optionIndex.value.isSelected }?.index
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.SingleChoiceExit::class.simpleName ?: "SingleChoiceExit",
                        answerIndex.takeIf { index ->
                            index != null && index >= 0
                        }
                    )
                }
                is Question.MultipleChoice -> {
                    // Indexes of all selected options in order; an empty list is sent as null by
                    // the takeIf below.
                    val answerIndices = it.options.withIndex().filter { optionIndex ->
                        optionIndex.value.isSelected
                    }.map { optionIndex -> optionIndex.index }
                    RemoteCompletedEnrollment(
                        it.id,
                        Question.MultipleChoice::class.simpleName ?: "MultipleChoice",
                        selection_indices = answerIndices.takeIf { indices ->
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
                        rating = it.rating.takeIf { rating -> rating > 0 }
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

/**
 * Load a web view url from the remote data source.
 *
 * @param webViewModule Required: specify which web view module is needed
 * @return [WVUrl] for the requested module or null if there was a problem.
 */
private suspend fun fetchWVUrlRemote(webViewModule: WebViewModuleFragment.WebViewModule): WVUrl? {
    // The when must cover every WebViewModule value, so a new module value needs a branch and an
    // endpoint here before this compiles.
    val call = when (webViewModule) {
        WebViewModuleFragment.WebViewModule.TIMELOG -> remoteDataClient.loadTimelogWVUrl()
        WebViewModuleFragment.WebViewModule.SURVEY -> remoteDataClient.loadSurveysWVUrl()
    }
    return try {
        val response = call.execute()
        if (!response.isSuccessful) {
            val code = response.code()
            val error = response.errorBody()?.string()
            // The log name embeds the enum name, which gives loadTIMELOGWVUrlRemote, for example.
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "load${webViewModule.name}WVUrlRemote returned unsuccessful. code: $code, error: $error")
            return null
        }

        response.body()?.let {
            // Only return a WVUrl in case the url is available
            if (it.url != null) {
                WVUrl(
                    it.title,
                    it.url
                )
            } else {
                null
            }
        }
    } catch (e: IOException) {
        if (Timber.treeCount() > 0) Timber.e(e, "load${webViewModule.name}WVUrlRemote failed to send request.")
        throw e
    } catch (e: JsonDataException) {
        if (Timber.treeCount() > 0) Timber.e(e, "load${webViewModule.name}WVUrlRemote returned illegal JSON.")
        throw e
    }
}

    /**
     * Loads the task list of the given type. The type goes to the server as is; only the log name
     * capitalises it, so open gives loadOpenTasksRemote.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTasksRemote(type: String): List<Task>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTasks(type)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                response.body()?.map { transformTask(it) }
            } else {
                val code = response.code()
                val message = response.message()
                val error = response.errorBody()?.string()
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
     * A successful code alone is not enough: the body must also be non-null for true. The log
     * messages use the name submitTaskDone.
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
     * Maps one task with its category, optional customer, assignee and author. An unparsable due
     * date gives a null dueDate instead of failing, and a missing image list becomes empty.
     */
    private fun transformTask(remoteTask: RemoteTask): Task {
        val id = remoteTask.id
        val title = remoteTask.title
        val description = remoteTask.description
        val category = transformTaskCategory(remoteTask.category)
        val customer = remoteTask.customer?.let { transformTaskCustomer(it) }
        val assignee = transformTaskAssignee(remoteTask.assignee)
        val author = transformTaskAssignee(remoteTask.author)
        val date = try {
            receiveDateFormat.parse(remoteTask.due_date)
        } catch (e: ParseException) {
            null
        }
        val dueDate = date?.let { Calendar.getInstance().apply { time = it } }
        // TaskState.parseState converts the state string.
        val state = TaskState.parseState(remoteTask.state)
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

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskCategoriesRemote(): List<TaskCategory>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskCategories()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadTaskCategoriesRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // Categories flagged deleted are dropped before mapping.
            response.body()?.let {
                it
                    .filterNot { category -> category.deleted }
                    .map { category -> transformTaskCategory(category) }
            }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCategoriesRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCategoriesRemote returned illegal JSON.")
            throw e
        }
    }

    private fun transformTaskCategory(remoteCategory: RemoteTaskCategory): TaskCategory {
        return TaskCategory(
            remoteCategory.id,
            remoteCategory.name
        )
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadTaskCustomersRemote(): List<TaskCustomer>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadTaskCustomers()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadTaskCustomersRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            response.body()?.map { customer -> transformTaskCustomer(customer) }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCustomersRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadTaskCustomersRemote returned illegal JSON.")
            throw e
        }
    }

    private fun transformTaskCustomer(remoteCustomer: RemoteTaskCustomer): TaskCustomer {
        return TaskCustomer(
            remoteCustomer.id,
            remoteCustomer.name
        )
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendNewTask(
        title: String,
        description: String,
        dueDate: Calendar,
        category: TaskCategory,
        customer: TaskCustomer?,
        assignee: TaskAssignee,
        photoContainers: List<FileContainer>
    ): Boolean = withContext(Dispatchers.IO) {
        sendNewTaskRequest(
            title,
            description,
            dueDate,
            category,
            customer,
            assignee,
            photoContainers
        )
    }

/**
 * Sends a new task as multipart: a data part holding the task as JSON, followed by the photos with
 * their own MIME types, all through remoteDocumentsClient. True needs a successful code and a
 * non-null body.
 */
private suspend fun sendNewTaskRequest(
    title: String,
    description: String,
    dueDate: Calendar,
    category: TaskCategory,
    customer: TaskCustomer?,
    assignee: TaskAssignee,
    photoContainers: List<FileContainer>
): Boolean {
    val newTask = RemoteNewTask(
        title,
        description,
        sendDateFormat.format(dueDate.time),
        category.id,
        customer?.id,
        assignee.id
    )

    // The JSON is made with the shared Moshi instance and sent as one application/json part
    // without a file name.
    val newTaskString =
        RemoteNewTask::class.java.let {
            moshi.adapter(it)
        }.toJson(newTask)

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

        val fileRequestBody = fileContainer.file.asRequestBody(fileContainer.mimeType.toMediaTypeOrNull())

        val newMultipart = MultipartBody.Part.createFormData(
            filePartName, fileContainer.file.name,
            fileRequestBody
        )

        formData.add(newMultipart)
    }

    val call = remoteDocumentsClient.sendNewTask(formData)

    return try {
        val response = call.execute()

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

    /**
     * May throw ClassCastException or JsonDataException when the stored numbers cannot be read
     * back.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadEmergencyNumbersLocal(): List<EmergencyNumber>? {
        return sharedPreferencesManager.loadEmergencyNumbers()
    }

    fun saveEmergencyNumbersLocal(emergencyNumbers: List<EmergencyNumber>) {
        sharedPreferencesManager.saveEmergencyNumbers(emergencyNumbers)
    }

    /**
     * Returns the body as sent; saving it is left to saveEmergencyNumbersLocal.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadEmergencyNumbersRemote(): List<EmergencyNumber>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadEmergencyNumbers()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadEmergencyNumbersRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            response.body()
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadEmergencyNumbersRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadEmergencyNumbersRemote returned illegal JSON.")
            throw e
        }
    }

    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadQualitySubmissionsRemote(): List<QualitySubmission>? = withContext(Dispatchers.IO) {
        val call = remoteDataClient.loadQualitySubmissions()
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadQualitySubmissionsRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // Submissions are wrapped in a data field, and an unparsable submitted_at leaves the
            // calendar at the current time.
            response.body()?.data
                ?.map { submission ->
                    val submittedAt = Calendar.getInstance()
                    try {
                        receiveDateFormat.parse(submission.submitted_at)
                    } catch (e: ParseException) {
                        null
                    }?.let { date -> submittedAt.time = date }
                    QualitySubmission(
                        submission.id,
                        submission.filename,
                        submission.customerName,
                        submission.taskName,
                        submittedAt
                    )
                }
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionsRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionsRemote returned illegal JSON.")
            throw e
        }
    }

    /**
     * Downloads the submission's PDF by id into targetFile through remoteDocumentsClient; null
     * when unsuccessful or without a body.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun loadQualitySubmissionRemote(submissionId: Long, targetFile: File): File? = withContext(Dispatchers.IO) {
        val call = remoteDocumentsClient.loadQualitySubmissionPDF(submissionId)
        try {
            val response = call.execute()
            if (!response.isSuccessful) {
                if (Timber.treeCount() > 0)
                    Timber.e("loadQualitySubmissionRemote returned unsuccessful. code: ${response.code()}, message: ${response.message()}, error: ${response.errorBody()?.string()}")
                return@withContext null
            }
            // The sink is closed by use after the whole source has been written.
            response.body()?.source()?.let { source ->
                targetFile.sink().buffer().use { sink -> sink.writeAll(source) }
            } ?: run {
                if (Timber.treeCount() > 0) Timber.e("loadQualitySubmissionRemote didn't receive a source.")
                return@withContext null
            }
            targetFile
        } catch (e: IOException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionRemote failed to send request.")
            throw e
        } catch (e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.e(e, "loadQualitySubmissionRemote returned illegal JSON.")
            throw e
        }
    }

    // quality
    fun loadQualityOverviewReportsLocalObservable(): Flow<List<OverviewReport>> =
        database.qualityOverviewReportDao().getAllOverviewReportsObservable()

    /**
     * Room Flows emit again whenever the underlying table changes, so collectors see the changes
     * written by updateTemplates and logout.
     */
    fun loadQualityCustomersLocalObservable(): Flow<List<ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer>> =
        database.qualityCustomerDao().getAllCustomersObservable()

    fun loadQualityChecklistsLocalObservable(customerId: Long): Flow<List<Checklist>> =
        database.qualityChecklistDao().getChecklistsByCustomerIdObservable(customerId)

    /**
     * Replaces the local templates with the server's only when the server returned at least one
     * customer; null or an empty list keeps the current templates. Errors other than a deactivated
     * user are already turned into null by loadTemplatesRemote.
     */
    @Throws(UserDeactivatedException::class)
    suspend fun updateTemplates() {
        return withContext(Dispatchers.IO) {
            val templates = loadTemplatesRemote()
            if(!templates.isNullOrEmpty()) {
                updateLocalTemplates(templates)
            }
        }
    }
    /**
     * getReportById returns a list of the reports stored under the given id.
     */
    suspend fun loadSelectedQualityReportLocal(reportId: Long): List<Report> {
        return withContext(Dispatchers.IO) {
            return@withContext database.qualityReportDao().getReportById(reportId)
        }
    }
    /**
     * Inserts the report and reads it back by its row id, so the caller gets the row as stored,
     * including generated values.
     */
    suspend fun createReportLocal(report: Report): Report {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowId = dao.insertReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("createReportLocal: rowId: $rowId")
            return@withContext dao.getReportByRowId(rowId)
        }
    }

    /**
     * Null unless exactly one row was updated; otherwise it returns the stored rows with the
     * report's id.
     */
    suspend fun updateReportLocal(report: Report): List<Report>? {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowsChanged = dao.updateReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("updateReportLocal: $rowsChanged rows changed")
            if(rowsChanged != 1) return@withContext null
            return@withContext dao.getReportById(report.id)
        }
    }

    /**
     * Deletes every report stored under this id; true when at least one row was removed, and false
     * when none matched.
     */
    suspend fun deleteQualityReportByIdLocal(reportId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val reports = dao.getReportById(reportId) ?: emptyList()
            val rowsChanged = dao.deleteReports(reports)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("deleteReportLocal: $rowsChanged rows changed")
            return@withContext rowsChanged > 0
        }
    }

    /**
     * True when the given report matched a stored row and was removed.
     */
    suspend fun deleteQualityReportLocal(report: Report): Boolean {
        return withContext(Dispatchers.IO) {
            val dao = database.qualityReportDao()
            val rowsChanged = dao.deleteReport(report)
            Timber.asTree().takeIf { Timber.treeCount() > 0 }?.i("deleteReportLocal: $rowsChanged rows changed")
            return@withContext rowsChanged > 0
        }
    }

    /**
     * Posts one report as JSON. A tasks string that is not valid JSON is logged and rethrown
     * before any request; an unsuccessful code gives false.
     */
    @Throws(IOException::class, JsonDataException::class, UserDeactivatedException::class)
    suspend fun sendQualityReport(report: Report): Boolean {
        return withContext(Dispatchers.IO) {
            val jsonString = try {
                stringifyQualityReport(report)
            } catch (e: JsonDataException) {
                Timber.asTree().takeIf { Timber.treeCount() > 0 }
                    ?.e(e, "tasks weren't valid JSON: ${report.tasks}")
                throw e
            }
            val requestBody = jsonString
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val call = remoteDataClient.submitQualityReport(requestBody)
            try {
                val response = call.execute()
                if (!response.isSuccessful) {
                    val code = response.code()
                    val message = response.message()
                    val errorBody = response.errorBody()?.string()
                    Timber.asTree().takeIf { Timber.treeCount() > 0 }?.e("sendQualityReport returned unsuccessful. code: $code, message: $message, error: $errorBody")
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

    /**
     * Network errors give null here instead of being thrown. The body is read as a raw string and
     * validated by parseRemoteTemplates.
     */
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
                return@withContext stringBody?.let {
                    parseRemoteTemplates(it)
                }
            } catch (e: IOException) {
                Timber.asTree().takeIf { Timber.treeCount() > 0 }
                    ?.e(e, "loadTemplatesRemote failed to send request.")
                return@withContext null
            }
        }
    }

    /**
     * Validates the templates by hand from untyped maps. Moshi reads each JSON number as Double,
     * so ids are converted with toLong: 7.0 becomes 7. A customer without a numeric id, a text
     * name and a checklists array is skipped as a whole. A checklist without a numeric id, a text
     * name and tasks is skipped alone. Latitude, longitude and radius are optional and become null
     * when not numbers.
     */
    @Throws(IOException::class)
    private fun parseRemoteTemplates(responseJson: String): List<QualityRemoteCustomer>? {
        val customers = mutableListOf<QualityRemoteCustomer>()
        val responseCustomers = try {
            val type = Types.newParameterizedType(List::class.java, Map::class.java)
            val adapter = moshi.adapter<List<Map<String, Any?>>>(type).nullSafe()
            // Parsed into raw maps so every property can be validated by hand.
            adapter.fromJson(responseJson)
        } catch (ex: JsonDataException) {
            // A body that is not an array of objects makes the whole result null, which
            // updateTemplates treats the same as no templates.
            Timber.w(ex, "parseRemoteTemplate json is not an Array of JSON Objects: $responseJson")
            return null
        } ?: run {
            Timber.w("parseRemoteTemplate json is null: $responseJson")
            return null
        }
        responseCustomers.forEach responseCustomers@{
            val responseCustomer = it
            val custId = responseCustomer["id"]
            val custName = responseCustomer["name"]
            val custChecklists = responseCustomer["checklists"]

            val isValidCheckedList = custChecklists is Iterable<*> || custChecklists is Array<*>
            if (custId == null || custId !is Number || custName == null || custName !is CharSequence || !isValidCheckedList) {
                Timber.w("parseRemoteTemplate invalid responseCustomer.")
                return@responseCustomers // same as 'continue'
            }
            val checkedList: Iterable<*> = if (custChecklists is Array<*>) custChecklists.asIterable()
            else if (custChecklists is Iterable<*>) custChecklists
            else {
                Timber.wtf("How did we get here? I already checked this.")
                return@responseCustomers
            }
            val remoteChecklists = mutableListOf<RemoteChecklist>()
            checkedList.forEach {
                val responseChecklist = it
                if (responseChecklist == null || responseChecklist !is Map<*, *>) {
                    Timber.w("parseRemoteTemplate invalid responseChecklist.")
                    return@forEach // mimic: continue
                }
                responseChecklist as Map<String, Any?>
                val checklistId = responseChecklist["id"]
                val checklistName = responseChecklist["name"]
                val latitude = responseChecklist["latitude"]
                val longitude = responseChecklist["longitude"]
                val radius = responseChecklist["radius"]
                val checklistTasks = responseChecklist["tasks"]

                if (checklistId == null || checklistId !is Number || checklistName == null || checklistName !is CharSequence || checklistTasks == null) {
                    Timber.w("parseRemoteTemplate invalid responseChecklist.")
                    return@forEach // mimic: continue
                }

                // The tasks are stored as their JSON string.
                val tasksJsonString = moshi.adapter(Any::class.java).serializeNulls().toJson(checklistTasks)

                // as? Number accepts any numeric value; anything else, including a missing key,
                // logs a warning and gives null.
                val mappedLatitude = (latitude as? Number)?.toDouble() ?: run {
                    Timber.w("parseRemoteTemplate not a Double value: $latitude").let { null }
                }
                val mappedLongitude = (longitude as? Number)?.toDouble() ?: run {
                    Timber.w("parseRemoteTemplate not a Double value: $longitude").let { null }
                }
                val mappedRadius = (radius as? Number)?.toLong() ?: run {
                    Timber.w("parseRemoteTemplate not a Long value: $radius").let { null }
                }

                remoteChecklists.add(
                    RemoteChecklist(
                        id = checklistId.toLong(),
                        name = checklistName.toString(),
                        latitude = mappedLatitude,
                        longitude = mappedLongitude,
                        radius = mappedRadius,
                        tasks = tasksJsonString
                    )
                )
            }
            // A customer is added even when all of its checklists were skipped, with an empty
            // list.
            customers.add(QualityRemoteCustomer(id = custId.toLong(), name = custName.toString(), checklists = remoteChecklists))
        }
        return customers
    }

    /**
     * Syncs the database with the templates as an upsert. Each customer and checklist is inserted,
     * and an insert result of 0 or less is treated as already present and updated instead. Only
     * updated entries leave the removal lists, so whatever was stored but not sent is deleted at
     * the end. Example: stored customers 1 and 2, sent 2 and 3: 3 is inserted, 2 updated and 1
     * deleted.
     */
    private suspend fun updateLocalTemplates(newTemplates: List<QualityRemoteCustomer>) = withContext(Dispatchers.IO) {
        val customerDao = database.qualityCustomerDao()
        val checklistDao = database.qualityChecklistDao()
        val removeCustomers = customerDao.getAllCustomers()?.toMutableList()
        val removeChecklists = checklistDao.getAllChecklists()?.toMutableList()

        newTemplates.forEach { remoteCustomer ->
            val localCustomer = QualityCustomer(id = remoteCustomer.id, name = remoteCustomer.name)
            val resultId = customerDao.insertCustomer(localCustomer)
            if (resultId <= 0L) {
                customerDao.updateCustomer(localCustomer)
                removeCustomers?.removeAll { customer -> customer.id == localCustomer.id }
            }
            // position records each checklist's index in the server's order, and customerId ties
            // the checklist to its customer.
            remoteCustomer.checklists.forEachIndexed { index, remoteChecklist ->
                val localChecklist = Checklist(
                    id = remoteChecklist.id,
                    position = index,
                    name = remoteChecklist.name,
                    latitude = remoteChecklist.latitude,
                    longitude = remoteChecklist.longitude,
                    radius = remoteChecklist.radius,
                    tasks = remoteChecklist.tasks,
                    customerId = remoteCustomer.id,
                )
                val resultId = checklistDao.insertChecklist(localChecklist)
                if (resultId <= 0L) {
                    checklistDao.updateChecklist(localChecklist)
                    removeChecklists?.removeAll { checklist -> checklist.id == localChecklist.id }
                }
            }
        }
        // Leftover checklists are deleted before leftover customers; a null list from the DAO
        // skips its deletion.
        removeChecklists?.let { checklistDao.deleteChecklists(it) }
        removeCustomers?.let { customerDao.deleteCustomers(it) }
    }

    /**
     * Builds the report JSON. The tasks, stored as a JSON string, are parsed back, so they are
     * embedded as an array rather than a quoted string. updated_at is formatted with
     * sendDateFormat, and serializeNulls writes null fields as explicit nulls.
     */
    @Throws(JsonDataException::class, IOException::class)
    private fun stringifyQualityReport(qualityReport: Report): String {
        val tasks = moshi.adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java)).nullSafe().fromJson(qualityReport.tasks)
        val report = mutableMapOf<String, Any?>()
        report["customer_id"] = qualityReport.customerId
        report["id"] = qualityReport.id
        report["checklist_id"] = qualityReport.checklistId
        report["name"] = qualityReport.name
        report["position"] = qualityReport.position
        report["tasks"] = tasks
        report["updated_at"] = sendDateFormat.format(qualityReport.updatedAt.time)

        val type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        val json = moshi.adapter<Map<String, Any?>>(type).serializeNulls().toJson(report)

        // Logs the full report at debug level, without the tree check used elsewhere.
        Timber.d("qualityReport json string: $json")

        return json
    }
}
