/*
 * Per-section counts read from JSON; any missing count defaults to 0.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Badges(
    val news: Int = 0,
    val jobs: Int = 0,
    val tasks: Int = 0,
    val surveys: Int = 0,
    val enrollments: Int = 0,
)
