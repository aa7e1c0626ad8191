package ch.garrenia.zeiterfassung.repository

import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.data.User
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.local.SharedPreferencesManager
import ch.garrenia.zeiterfassung.repository.remote.RetrofitClient
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * handles the data exchange between the app, its local storage (SharedPreferencesManager)
 * and the server (Retrofit Client infrastructure).
 */
class RepositoryManager(
    private val sharedPreferencesManager: SharedPreferencesManager
) {
    /**
     * Must be assigned before any remote method runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remoteDataClient: RetrofitClient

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
        // Without a refresh token nothing can be renewed, so the current token is handed back
        // without a network call.
        if (oldAuthToken.refreshToken == null) return oldAuthToken

        try {
            // The token is saved on the IO dispatcher before the null check. A null result is
            // never written, so the stored token stays as it was.
            val newAuthToken = withContext(Dispatchers.IO) {
                val loadedAuthToken = loadNewAuthTokenRemote(baseUrl, oldAuthToken.refreshToken)
                if (loadedAuthToken != null && shouldSaveInLocal) {
                    sharedPreferencesManager.saveAuthToken(loadedAuthToken)
                }
                loadedAuthToken
            }
            // A null here means the server answered unsuccessfully or with an empty body. Both
            // cases are reported as a deactivated user rather than falling back to the old token.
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
            // An IllegalStateException gets the same fallback as a network failure.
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
                val authorizedClient = remoteDataClient.getNewAuthToken(
                    "$baseUrl/api/renewtoken",
                    refreshToken
                )

                val response = authorizedClient.execute()
                if (!(response.isSuccessful)) {
                    val responseCode = response.code()
                    // The error body can only be read once, and only for logging.
                    val responseError = response.errorBody()?.string()
                    Timber.e("loadNewAuthTokenRemote returned unsuccessful. code: $responseCode, error: $responseError")
                    return@withContext null
                } else {
                    // If the body is null, the let yields null and the block returns null even
                    // though the response succeeded.
                    response.body()?.let {
                        val refreshedAuthToken = AuthToken(
                            accessToken = it.access_token,
                            refreshToken = it.refresh_token,
                            expiresIn = System.currentTimeMillis() + it.expires_in,
                            tokenType = it.token_type,
                        )
                        return@withContext refreshedAuthToken
                    }
                }
            } catch (e: IOException) {
                Timber.e(e, "loadNewAuthTokenRemote failed to send request.")
                // The error is logged and rethrown so the caller decides how to recover.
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
                val userCall = remoteDataClient.loadUser()
                val response = userCall.execute()

                if (!response.isSuccessful) {
                    val responseCode = response.code()
                    val responseError = response.errorBody()?.string()
                    Timber.e("loadUserRemote returned unsuccessful. code: $responseCode, error: $responseError")
                    return@withContext null

                } else {
                    // This stays null when a successful response has an empty body. The method
                    // then returns null, and nothing is saved.
                    var user: User? = null // return object

                    response.body()?.let {
                        user = User(
                            id = it.id,
                            number = it.number,
                            name = it.name,
                            firstname = it.firstname,
                            username = it.username,
                            email = it.email,
                            mobilePhoneNumber = it.mobile_phone_number,
                            phoneNumber = it.phone_number,
                            emergencyPhoneNumber = it.emergency_phone_number,
                            role = it.role,
                            quali_app = when (it.quali_app) {
                                // Only 0 and 1 map to a Boolean. Any other value, including null,
                                // becomes null.
                                0 -> false
                                1 -> true
                                else -> null
                            },
                            time_app = when (it.time_app) {
                                0 -> false
                                1 -> true
                                else -> null
                            },
                            vacation_balance = it.vacation_balance,
                            active = it.active,
                            login_disabled = it.login_disabled,
                        )

                        // A var captured in a lambda cannot be smart-cast, so !! is needed. It was
                        // assigned in the statement just above. The user is saved before
                        // setOneSignalId runs.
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
        // Network and parse errors become null here and trigger the fallbacks below. Any other
        // exception still propagates.
        val loadedModules = try {
            withContext(Dispatchers.IO) {
                loadModulesRemote()
            }
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }
        // Successfully loaded modules were already saved inside loadModulesRemote, so nothing is
        // stored for them here. The checks run in this order so that the defaults are only used
        // when no modules of either kind exist.
        if (loadedModules == null && !sharedPreferencesManager.hasModules()) {
            Timber.i("No modules available. Store default.")
            // requireDefault is only invoked on this path, so building the defaults costs nothing
            // otherwise.
            sharedPreferencesManager.saveModules(requireDefault.invoke())
        } else if (loadedModules == null && !sharedPreferencesManager.hasModules(trueForApp = false)) {
            Timber.i("Modules only as ClientConfig available. Update Now.")
            sharedPreferencesManager.saveClientConfigAsModules()
        }
    }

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
                        // parseModules may return null. In that case nothing is saved and null is
                        // returned, which updateModules treats like a failed load.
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

}
