/*
 * Holds a customer's id and name as a pair of JSON fields.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteCustomer(
    val id: Long,
    val name: String
)
