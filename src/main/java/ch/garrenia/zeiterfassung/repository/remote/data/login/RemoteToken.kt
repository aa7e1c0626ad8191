/*
 * Holds the four fields of a login token response, parsed from JSON by Moshi.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteToken(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Long,
    val token_type: String
)
