package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonClass

/**
 * One page of time entries. next_page_url is the absolute url of the next page, null on the last
 * one.
 */
@JsonClass(generateAdapter = true)
data class RemotePage(
    val data: List<RemoteEntry>? = null,
    val next_page_url: String? = null
)
