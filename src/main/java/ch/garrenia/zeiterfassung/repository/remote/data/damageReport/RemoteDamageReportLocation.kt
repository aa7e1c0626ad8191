package ch.garrenia.zeiterfassung.repository.remote.data.damageReport

import com.squareup.moshi.JsonClass

/**
 * A location suggestion for the damage report form.
 */
@JsonClass(generateAdapter = true)
data class RemoteDamageReportLocation(
    val name: String,
    val address: String
) {
    /**
     * The text offered in the location field, e.g. "Hall 2, Industriestrasse 5". A blank part is
     * left out together with its separator.
     */
    fun getCombinedString(): String {
        return listOf(name, address).filter { it.isNotBlank() }.joinToString(", ")
    }
}
