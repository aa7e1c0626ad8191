package ch.garrenia.zeiterfassung.repository.remote.data.general

import com.squareup.moshi.JsonClass

/**
 * modules is a comma separated list of the active modules, e.g. "news, jobs, absence".
 */
@JsonClass(generateAdapter = true)
data class RemoteClientConfig(
    val modules: String
)
