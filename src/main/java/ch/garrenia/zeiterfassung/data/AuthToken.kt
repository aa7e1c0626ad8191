package ch.garrenia.zeiterfassung.data

/**
 * Only accessToken is required; refresh token, expiry and type may be absent.
 */
data class AuthToken(
    val accessToken: String,
    val refreshToken: String?,
    val expiresOn: Long?,
    val tokenType: String?
)
