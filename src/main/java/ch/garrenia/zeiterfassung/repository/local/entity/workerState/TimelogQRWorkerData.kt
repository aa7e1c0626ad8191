package ch.garrenia.zeiterfassung.repository.local.entity.workerState

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The timelog that a queued worker (worker_info_id) uploads. The timestamps are stored in
 * milliseconds, despite the property names.
 */
@Entity(tableName = "timelog_qr_worker_data")
data class TimelogQRWorkerData(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "worker_info_id") val workerId: Long,
    @ColumnInfo(name = "qr_text") val qrContent: String,
    @ColumnInfo(name = "started_at") val startTimestampSeconds: Long,
    @ColumnInfo(name = "started_latitude") val startTimestampLatitude: Double?,
    @ColumnInfo(name = "started_longitude") val startTimestampLongitude: Double?,
    @ColumnInfo(name = "ended_at") val endTimestampSeconds: Long?,
    @ColumnInfo(name = "ended_latitude") val endTimestampLatitude: Double?,
    @ColumnInfo(name = "ended_longitude") val endTimestampLongitude: Double?,
)
