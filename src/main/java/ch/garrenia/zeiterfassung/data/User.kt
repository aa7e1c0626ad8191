/*
 * Moshi-serialized user account with contact numbers, role, app visibility flags and vacation
 * balance.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    val id: Long,
    val number: String,
    val name: String,
    val firstName: String,
    val username: String,
    val email: String?,
    val mobilePhoneNumber: String?,
    val phoneNumber: String?,
    val emergencyPhoneNumber: String?,
    val role: String,
    val qualiAppVisible: Boolean?,
    val timeAppVisible: Boolean?,
    val vacationBalance: Float?,
    val active: Int,
    val loginDisabled: Int
) {
    /**
     * Rebuilt on each access; trim drops the leading space when firstName is empty, e.g. "" and
     * "Smith" give "Smith".
     */
    val fullName
        get() = "$firstName $name".trim()
}
