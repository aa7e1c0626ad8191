package ch.garrenia.zeiterfassung.repository

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.exceptions.InvalidCustomerException
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.LocalDatabase
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.remote.DocumentsClient
import ch.garrenia.zeiterfassung.repository.remote.RemoteManager
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.UnknownHostException
import java.text.DateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RepositoryManager(
    context: Context,
    val moshi: Moshi,
    private val receiveDateFormat: DateFormat,
    val sendDateFormat: DateFormat,
) {

    companion object {
        private const val timelogQRWorkerTag = "timelog_qr"
        const val workerAuthTokenKey = "auth_token"
        const val workerBaseUrlKey = "base_url"
        const val workerFailureTypeKey = "failure_type"
        const val workerTimelogQRInfoKey = "timelogQR Info"
    }

    val baseUrl: String
        get() = String.format(baseUrlTemplate, baseUrlCustomer)
    private val baseUrlTemplate: String
    var baseUrlCustomer: String = ""
        private set

    private val isDebug: Boolean
    private val appUpdateInfoUrl: String
    private val allowCompanyLogin: Boolean

    private val sharedPreferencesManager: SharedPreferencesManager
    private val database: LocalDatabase

    private val workManager: WorkManager
    var remoteDataClient: RetrofitClient
    var remoteDocumentsClient: DocumentsClient


    init {
        baseUrlTemplate = context.getString(R.string.base_url_template)
        baseUrlCustomer = context.getString(R.string.base_url_default_customer)
        isDebug = context.resources.getBoolean(R.bool.is_debug)
        appUpdateInfoUrl = context.getString(R.string.app_update_url)
        allowCompanyLogin = context.resources.getBoolean(R.bool.allow_company_login)

        val appContext = context.applicationContext
        sharedPreferencesManager = SharedPreferencesManager(appContext, moshi)

        // Known upgrades run through migrations 1→2→3→4; a downgrade drops and recreates the
        // database.
        database = Room.databaseBuilder(
            context.applicationContext,
            LocalDatabase::class.java,
            context.getString(R.string.database_file_name)
        ).addMigrations(
            LocalDatabase.migration_1_2(),
            LocalDatabase.migration_2_3(),
            LocalDatabase.migration_3_4()
        ).fallbackToDestructiveMigrationOnDowngrade().build()


        workManager = WorkManager.getInstance(context)

        remoteDataClient = createRemoteDataClient()
        remoteDocumentsClient = createRemoteDocumentsClient()
    }

    private fun createRemoteDataClient(): RetrofitClient {
        return RemoteManager.createDataClient(baseUrl, isDebug) { loadValidAccessToken() }
    }

    private fun createRemoteDocumentsClient(): DocumentsClient {
        return RemoteManager.createDocumentsClient(
            baseUrl,
            isDebug
        ) { loadValidAccessToken() }
    }

    /**
     * Switches to the given customer and keeps it only if a modules request succeeds. On a handled
     * failure the customer and both clients are restored, so later calls keep using the previous
     * URL.
     */
    private suspend fun changeBaseUrlCustomerAndVerify(customer: String) {
        // A fixed locale keeps the lowercasing independent of the device language, so the stored
        // value and the comparison are stable.
        val newCustomerLowerCase = customer.lowercase(Locale.GERMAN)
        val oldBaseUrlCustomer = baseUrlCustomer
        val oldRemoteDataClient = remoteDataClient
        val oldRemoteDocumentsClient = remoteDocumentsClient

        // An unchanged customer is saved again without any network check.
        if (oldBaseUrlCustomer == newCustomerLowerCase) {
            sharedPreferencesManager.saveBaseUrlCustomer(newCustomerLowerCase)
            return
        }

        // The clients are rebuilt here because each one receives baseUrl once, when it is created.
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

        // A null modules result also counts as an invalid customer.
        if (modules == null) {
            baseUrlCustomer = oldBaseUrlCustomer
            remoteDataClient = oldRemoteDataClient
            remoteDocumentsClient = oldRemoteDocumentsClient
            throw InvalidCustomerException("The given Customer is Invalid")
        }

        // The customer is persisted only after verification passed.
        sharedPreferencesManager.saveBaseUrlCustomer(newCustomerLowerCase)
    }

    fun updateBaseUrlCustomer() {
        // If no customer is stored, the current customer and clients stay as they are.
        baseUrlCustomer = sharedPreferencesManager.loadBaseUrlCustomer() ?: return
        remoteDataClient = createRemoteDataClient()
        remoteDocumentsClient = createRemoteDocumentsClient()
    }

    fun loadBaseUrlCustomerLocal(): String? {
        return sharedPreferencesManager.loadBaseUrlCustomer()
    }

    /**
     * The customer is verified before the credentials are sent. This may throw
     * InvalidCustomerException or the I/O, JSON and deactivation errors passed on from
     * verification.
     */
    suspend fun login(customer: String, username: String, password: String): AuthToken? {
        return withContext(Dispatchers.IO) {
            changeBaseUrlCustomerAndVerify(customer)
            login(username, password)
        }
    }

    private suspend fun login(username: String, password: String): AuthToken? {
        return withContext(Dispatchers.IO) {
            val call = remoteDataClient.login(username, password)
            try {
                val response = call.execute()
                // An unsuccessful HTTP status yields null rather than an exception.
                if (!response.isSuccessful) {
                    val code = response.code()
                    val error = response.errorBody()?.string()
                    // Logs only when at least one Timber tree is planted.
                    if (timber.log.Timber.treeCount() > 0) {
                        timber.log.Timber.e(null as Throwable?, "login returned unsuccessful. code: $code, error: $error")
                    }
                    return@withContext null
                }
                val remoteAuthToken = response.body()
                // The token is stored only when a body was returned. For example, a current time
                // of 1000 and expires_in 500 give expiresOn 1500.
                if (remoteAuthToken != null) {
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
     * Returns null when no token is stored or refreshing yields none.
     */
    suspend fun loadValidAccessToken():  String?{
        return loadValidAuthToken()?.accessToken
    }

    private suspend fun loadValidAuthToken(): AuthToken? {
        return sharedPreferencesManager.loadAuthToken()?.let {
            loadValidAuthToken(baseUrl, it, true)
        }
    }

    /**
     * The token is returned unchanged while valid; otherwise it is refreshed against the given
     * baseUrl, and shouldStore is passed through.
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

    private fun checkAuthTokenValidity(authToken: AuthToken): Boolean {
        // A token missing its expiry or refresh token counts as valid, so it is used as is and
        // never refreshed.
        return if (authToken.expiresOn == null || authToken.refreshToken == null) {
            if (timber.log.Timber.treeCount() > 0) {
                timber.log.Timber.w(null as Throwable?, "incomplete authToken")
            }
            true
        } else {
            // Valid only while expiresOn is strictly in the future.
            authToken.expiresOn > System.currentTimeMillis()
        }
    }
}
