/*
 * JSON author record; all three properties are required and none has a default.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteAuthor(
    val id: Long,
    val firstName: String,
    val lastName: String,
)
