package ch.garrenia.zeiterfassung.repository.remote.data.phonebook

import com.squareup.moshi.JsonClass

/**
 * Only id, firstName and lastName are required; the rest default to null.
 */
@JsonClass(generateAdapter = true)
data class RemotePhonebookEntry(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String? = null,
    val phoneNumber: String? = null,
    val mobilePhoneNumber: String? = null,
    val emergencyPhoneNumber: String? = null,
    val workplace: String? = null,
    val profession: String? = null,
    val cost_center: String? = null,
    val profile_image: String? = null,
)
