/*
 * JSON-mapped token data; only the access token must be present.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthToken(
    val accessToken: String,
    val refreshToken: String?,
    val expiresOn: Long?,
    val tokenType: String?
)
