/*
 * Moshi-serialized time log with a QR text, a start time and coordinates, and an optional end.
 */
package ch.garrenia.zeiterfassung.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimelogInfo(
    val qrText: String,

    val startedAt: Long,
    val startedLatitude: Double?,
    val startedLongitude: Double?,

    val endedAt: Long? = null,
    val endedLatitude: Double? = null,
    val endedLongitude: Double? = null
) {
    /**
     * Null until endedAt is set; e.g. 5000 minus 2000 gives 3000.
     */
    val timeSpent = endedAt?.let { it - startedAt }
}
