/*
 * One time log record whose qr_content and started_at are required, while user_id, ended_at and
 * all coordinates may be null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.timelogQR

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteTimelogInfo(
    val user_id: Long?,
    val qr_content: String,
    val started_at: Long,
    val started_latitude: Double?,
    val started_longitude: Double?,
    val ended_at: Long?,
    val ended_latitude: Double?,
    val ended_longitude: Double?
)
