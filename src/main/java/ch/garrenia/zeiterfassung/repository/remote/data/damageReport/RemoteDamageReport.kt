package ch.garrenia.zeiterfassung.repository.remote.data.damageReport

import com.squareup.moshi.JsonClass

/**
 * Every field is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class RemoteDamageReport(
    val title: String,
    val location: String,
    val description: String
)
