/*
 * Named group of jobs; both properties are required and non-null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteJobCategory(
    val category: String,
    val jobs: List<RemoteJob>
)
