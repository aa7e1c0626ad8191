package ch.garrenia.zeiterfassung.repository.remote.data.wv

import com.squareup.moshi.JsonClass

/**
 * title may be omitted. A response without url means the module has no page.
 */
@JsonClass(generateAdapter = true)
data class RemoteWVUrl(
    val title: String? = null,
    val url: String?
)
