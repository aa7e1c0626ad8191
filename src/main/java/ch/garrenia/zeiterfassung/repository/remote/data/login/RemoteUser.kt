/*
 * Holds a user record parsed from JSON by Moshi; the nullable fields accept JSON null, while the
 * non-null ones such as id, role and active cannot.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteUser(
    val id: Long,
    val number: String,
    val name: String,
    val firstname: String,
    val username: String,
    val email: String? = null,
    val mobile_phone_number: String? = null,
    val phone_number: String? = null,
    val emergency_phone_number: String? = null,
    val role: String,
    val quali_app: Int? = null,
    val time_app: Int? = null,
    val vacation_balance: Float? = null,
    val active: Int,
    val login_disabled: Int,
    val created_at: String?,
    val updated_at: String?
)
