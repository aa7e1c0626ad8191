/*
 * Stores and retrieves the app's auth token, user, modules, update info, customer base URL,
 * emergency numbers, badges and timelog QR info in two private SharedPreferences files. Objects
 * are converted to and from JSON strings with the injected Moshi instance, and each kind of data
 * has matching load, save and remove methods. Loads for auth token, user and modules also read
 * keys written in an older plain format. Saving in the new format deletes those older keys in the
 * same edit, so data moves to the new format once it is written again.
 */
package ch.garrenia.zeiterfassung.repository.local

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.AuthToken
import ch.garrenia.zeiterfassung.data.Badges
import ch.garrenia.zeiterfassung.data.ClientConfig
import ch.garrenia.zeiterfassung.data.Modules
import ch.garrenia.zeiterfassung.data.TimelogInfo
import ch.garrenia.zeiterfassung.data.User
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber
import ch.garrenia.zeiterfassung.data.updateCheck.UpdateInfo
import ch.garrenia.zeiterfassung.data.updateCheck.UpdateInfo.UpdateDetails
import ch.garrenia.zeiterfassung.extensions.getNullableBoolean
import ch.garrenia.zeiterfassung.extensions.getNullableLong

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException
import java.util.Locale

import timber.log.Timber

/**
 * Manages local storage for data models using [SharedPreferences].
 */
class SharedPreferencesManager(context: Context, private val moshi: Moshi) {
    /**
     * Holds every key except the timelog QR info; the file name comes from a string resource.
     */
    private val defaultSharedPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.default_shared_preferences_file_key), Context.MODE_PRIVATE
    )

    /**
     * Separate file only for the timelog QR info, so removing any other data in the default file
     * never touches it.
     */
    private val timelogQRSharedPreferences: SharedPreferences = context.getSharedPreferences(
        context.getString(R.string.timelog_qr_shared_preferences_file_key), Context.MODE_PRIVATE
    )

    /**
     * The names user_id, access_token, quality_app, time_app, client_config and
     * module_visibilities are older-format keys: they are only read as fallbacks and otherwise
     * just deleted.
     */
    companion object {
        // shared preference keys
        private const val accessTokenKey = "access_token"
        private const val appUpdateInfoKey = "app_update_info"
        private const val authTokenKey = "auth_token"
        private const val badgesKey = "badges"
        private const val baseUrlCustomerKey = "base_url_customer"
        private const val clientConfigKey = "client_config"
        private const val dismissedUpdateDetailsKey = "dismissed_update_details"
        private const val emergencyNumbersKey = "emergency_numbers"
        private const val modulesKey = "modules"
        private const val moduleVisibilitiesKey = "module_visibilities"
        private const val qualityAppVisibleKey = "quality_app"
        private const val timeAppVisibleKey = "time_app"
        private const val userIdKey = "user_id"
        private const val userKey = "user"

        private const val timelogQRInfoKey = "timelog_info"
    }

    /**
     * Prefers the JSON under auth_token; a missing or empty value falls back to the older plain
     * string under access_token, wrapped as an AuthToken whose other three fields are null.
     * Returns null when neither key holds a value.
     */
    @Throws(ClassCastException::class, JsonDataException::class, IOException::class)
    fun loadAuthToken(): AuthToken? {
        val authTokenJson = defaultSharedPreferences.getString(authTokenKey, null)
        return if (!authTokenJson.isNullOrEmpty()) {
            moshi.adapter(AuthToken::class.java).fromJson(authTokenJson)
        } else {
            defaultSharedPreferences.getString(accessTokenKey, null)?.let { AuthToken(it, null, null, null) }
        }
    }

    /**
     * Checks only that a key exists, so a stored empty string still counts even though
     * loadAuthToken may then return null.
     */
    fun hasAuthToken(): Boolean {
        return defaultSharedPreferences.contains(authTokenKey) || defaultSharedPreferences.contains(accessTokenKey)
    }

    /**
     * Both changes go into one edit block, so they are applied together and the older access_token
     * value cannot outlive the new JSON.
     */
    fun saveAuthToken(authToken: AuthToken) {
        val json = moshi.adapter(AuthToken::class.java).toJson(authToken)
        defaultSharedPreferences.edit {
            putString(authTokenKey, json)
            remove(accessTokenKey)
        }
    }

    /**
     * Clears both formats so that neither hasAuthToken nor the fallback in loadAuthToken still
     * finds a token.
     */
    fun removeAuthToken() {
        defaultSharedPreferences.edit {
            remove(authTokenKey)
            remove(accessTokenKey)
        }
    }

    /**
     * With no JSON under user, a User is rebuilt from the older keys: a user_id of 5 gives a User
     * with id 5, the two stored visibility flags (null if absent), empty strings and nulls
     * elsewhere, and -1 for the last two arguments. A user_id that is missing or negative, for
     * example -1, gives null.
     */
    fun loadUser(): User? {
        val userJson = defaultSharedPreferences.getString(userKey, null)
        return if (!userJson.isNullOrEmpty()) {
            moshi.adapter(User::class.java).fromJson(userJson)
        } else {
            // Backward compatible
            val userId = defaultSharedPreferences.getNullableLong(userIdKey)
            val qualityAppVisible = defaultSharedPreferences.getNullableBoolean(qualityAppVisibleKey)
            val timeAppVisible = defaultSharedPreferences.getNullableBoolean(timeAppVisibleKey)
            if (userId != null && userId >= 0) {
                User(userId, "", "", "", "", null, null, null, null, "", qualityAppVisible, timeAppVisible, null, -1, -1)
            } else {
                null
            }
        }
    }

    /**
     * Removing the older keys here means the fallback in loadUser is not used again after the
     * first save.
     */
    fun saveUser(user: User) {
        val json = moshi.adapter(User::class.java).toJson(user)
        defaultSharedPreferences.edit {
            putString(userKey, json)
            // the keys below are used in older app versions
            remove(userIdKey)
            remove(qualityAppVisibleKey)
            remove(timeAppVisibleKey)
        }
    }

    fun removeUser() {
        defaultSharedPreferences.edit {
            remove(userKey)
            remove(userIdKey)
            remove(qualityAppVisibleKey)
            remove(timeAppVisibleKey)
        }
    }

    /**
     * Reads the modules JSON first. If it is absent, the modules are taken from a stored
     * client_config JSON and written back through saveModules, which also deletes client_config,
     * so later calls read the modules key directly. If the client config has no modules, nothing
     * is written and null is returned.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadModules(): Modules? {
        val modulesJson = defaultSharedPreferences.getString(modulesKey, null)
        if (!modulesJson.isNullOrEmpty()) {
            return moshi.adapter(Modules::class.java).fromJson(modulesJson)
        }

        // backward compatible
        val clientConfigJson = defaultSharedPreferences.getString(clientConfigKey, null)
        if (clientConfigJson.isNullOrEmpty()) return null
        val clientConfig = moshi.adapter(ClientConfig::class.java).fromJson(clientConfigJson) ?: return null
        clientConfig.modules?.let { saveModules(it) } // update to new format
        return clientConfig.modules
    }

    /**
     * Checks keys only and parses nothing. Passing false ignores client_config and reports only
     * the new format.
     */
    fun hasModules(checkBackwardsCompatible: Boolean = true): Boolean {
        // check new format
        if (defaultSharedPreferences.contains(modulesKey)) return true

        if (!checkBackwardsCompatible) return false

        // backward compatible
        return defaultSharedPreferences.contains(clientConfigKey)
    }

    /**
     * Writing modules deletes both older keys in the same edit, so loadModules stops falling back
     * to client_config.
     */
    fun saveModules(modules: Modules) {
        val json = moshi.adapter(Modules::class.java).toJson(modules)
        defaultSharedPreferences.edit {
            putString(modulesKey, json)
            // the keys below are used in older app versions
            remove(moduleVisibilitiesKey)
            remove(clientConfigKey)
        }
    }

    /**
     * Also clears the older keys, so loadModules cannot bring modules back from client_config.
     */
    fun removeModules() {
        defaultSharedPreferences.edit {
            remove(modulesKey)
            // the keys below are used in older app versions
            remove(moduleVisibilitiesKey)
            remove(clientConfigKey)
        }
    }

    /**
     * Migration that fails quietly: a value stored with a non-string type, an empty or absent
     * value, a JsonDataException or a null parse result each end the method without saving. Errors
     * are logged only when a Timber tree is planted.
     */
    fun saveClientConfigAsModules() {
        val clientConfigJson = try {
            // clientConfig might be stored with another datatype, causing a ClassCastException
            defaultSharedPreferences.getString(clientConfigKey, null)
        } catch (e: ClassCastException) {
            if (Timber.treeCount() > 0) Timber.d(e, "clientConfig is invalid")
            return
        }

        if (clientConfigJson.isNullOrEmpty()) return

        val clientConfig = try {
            moshi.adapter(ClientConfig::class.java).fromJson(clientConfigJson)
        } catch(e: JsonDataException) {
            if (Timber.treeCount() > 0) Timber.d(e, "clientConfig is invalid")
            return
        } ?: return

        saveModules(clientConfig.modules)
    }

    /**
     * An empty stored string is treated like a missing key and gives null instead of being passed
     * to the JSON parser.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadAppUpdateInfo(): UpdateInfo? {
        return defaultSharedPreferences.getString(appUpdateInfoKey, null)?.ifEmpty { null }?.let { json ->
            moshi.adapter(UpdateInfo::class.java).fromJson(json)
        }
    }

    fun saveAppUpdateInfo(updateInfo: UpdateInfo) {
        val json = moshi.adapter(UpdateInfo::class.java).toJson(updateInfo)
        defaultSharedPreferences.edit {
            putString(appUpdateInfoKey, json)
        }
    }

    fun removeAppUpdateInfo() {
        defaultSharedPreferences.edit {
            remove(appUpdateInfoKey)
        }
    }

    /**
     * Stored separately from the app update info, so clearing one leaves the other unchanged.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadDismissedNotifyingUpdateDetails(): UpdateDetails? {
        return defaultSharedPreferences.getString(dismissedUpdateDetailsKey, null)?.ifEmpty { null }?.let { json ->
            moshi.adapter(UpdateDetails::class.java).fromJson(json)
        }
    }

    fun saveDismissedNotifyingUpdateDetails(updateDetails: UpdateDetails) {
        val json = moshi.adapter(UpdateDetails::class.java).toJson(updateDetails)
        defaultSharedPreferences.edit {
            putString(dismissedUpdateDetailsKey, json)
        }
    }

    fun removeDismissedNotifyingUpdateDetails() {
        defaultSharedPreferences.edit {
            remove(dismissedUpdateDetailsKey)
        }
    }

    /**
     * Lowercased with the German locale both when saved and when read, so a value stored in mixed
     * case by any other route still comes back lowercase, for example "ABC" becomes "abc".
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadBaseUrlCustomer(): String? {
        return defaultSharedPreferences.getString(baseUrlCustomerKey, null)?.ifEmpty { null }?.lowercase(Locale.GERMAN)
    }

    fun saveBaseUrlCustomer(baseUrlCustomer: String) {
        defaultSharedPreferences.edit {
            putString(baseUrlCustomerKey, baseUrlCustomer.lowercase(Locale.GERMAN))
        }
    }

    fun removeBaseUrlCustomer() {
        defaultSharedPreferences.edit {
            remove(baseUrlCustomerKey)
        }
    }

    /**
     * Builds a parameterized List<EmergencyNumber> type, because the element type of
     * List::class.java alone is not known at runtime. An empty stored string gives null, while the
     * stored JSON "[]" gives an empty list.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadEmergencyNumbers(): List<EmergencyNumber>? {
        return defaultSharedPreferences.getString(emergencyNumbersKey, null)?.ifEmpty { null }?.let { json ->
            val type = Types.newParameterizedType(List::class.java, EmergencyNumber::class.java)
            val adapter = moshi.adapter<List<EmergencyNumber>>(type)
            adapter.fromJson(json)
        }
    }

    /**
     * Uses the same parameterized type as loadEmergencyNumbers, so the JSON written here is in the
     * form that method reads.
     */
    fun saveEmergencyNumbers(emergencyNumbers: List<EmergencyNumber>) {
        val type = Types.newParameterizedType(List::class.java, EmergencyNumber::class.java)
        val adapter = moshi.adapter<List<EmergencyNumber>>(type)
        val json = adapter.toJson(emergencyNumbers)
        defaultSharedPreferences.edit {
            putString(emergencyNumbersKey, json)
        }
    }

    fun removeEmergencyNumbers() {
        defaultSharedPreferences.edit {
            remove(emergencyNumbersKey)
        }
    }

    /**
     * Same pattern as the other JSON loads: a missing or empty value gives null, and a malformed
     * value throws.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadBadges(): Badges? {
        return defaultSharedPreferences.getString(badgesKey, null)?.ifEmpty { null }?.let { json ->
            moshi.adapter(Badges::class.java).fromJson(json)
        }
    }

    fun saveBadges(badges: Badges) {
        val json = moshi.adapter(Badges::class.java).toJson(badges)
        defaultSharedPreferences.edit {
            putString(badgesKey, json)
        }
    }

    fun removeBadges() {
        defaultSharedPreferences.edit {
            remove(badgesKey)
        }
    }

    /**
     * Reads from the separate timelog QR file rather than the default one; a missing or empty
     * value gives null.
     */
    @Throws(ClassCastException::class, JsonDataException::class)
    fun loadTimelogQRInfo(): TimelogInfo? {
        return timelogQRSharedPreferences.getString(timelogQRInfoKey, null)?.ifEmpty { null }?.let { json ->
            moshi.adapter(TimelogInfo::class.java).fromJson(json)
        }
    }

    fun saveTimelogQRInfo(timelogInfo: TimelogInfo) {
        val json = moshi.adapter(TimelogInfo::class.java).toJson(timelogInfo)
        timelogQRSharedPreferences.edit {
            putString(timelogQRInfoKey, json)
        }
    }

    /**
     * Removes only the QR info key; the default file is not touched.
     */
    fun removeTimelogQRInfo() {
        timelogQRSharedPreferences.edit {
            remove(timelogQRInfoKey)
        }
    }
}
