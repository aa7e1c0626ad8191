package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonClass

/**
 * deleted defaults to false, so the JSON may leave it out.
 */
@JsonClass(generateAdapter = true)
data class RemoteAbsenceType(
    val id: Long,
    val name: String,
    val deleted: Boolean = false
)
