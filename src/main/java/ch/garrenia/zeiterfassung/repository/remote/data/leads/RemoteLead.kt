/*
 * Holds one lead record that Moshi reads from or writes as JSON; all nine properties are required
 * and non-null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.leads

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteLead(
    val title: String,
    val message: String,
    val greeting: String,
    val firstName: String,
    val lastName: String,
    val company: String,
    val street: String,
    val town: String,
    val canHelp: Boolean
)
