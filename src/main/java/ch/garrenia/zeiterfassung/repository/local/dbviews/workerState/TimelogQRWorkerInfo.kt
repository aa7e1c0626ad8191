/*
 * Maps the timelog_qr_worker_info view, which lists every timelog_qr_worker_data row with the uuid
 * and tag of the worker_info row its worker_info_id points to. The LEFT OUTER JOIN keeps a data
 * row even when no worker_info row matches; its worker_info columns are then NULL.
 */
package ch.garrenia.zeiterfassung.repository.local.dbviews.workerState

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import java.util.UUID

/**
 * A timelog_qr_worker_data row joined to its worker_info. The column names are the aliases that
 * TimelogQRWorkerInfoDao selects, and the constructor order is the one its _Impl calls.
 */
@DatabaseView(
    viewName = "timelog_qr_worker_info",
    value = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id"
)
data class TimelogQRWorkerInfo(
    @ColumnInfo(name = "worker_info_id") val workerInfoId: Long,
    val uuid: UUID,
    @ColumnInfo(name = "worker_info_tag") val tag: String,
    @ColumnInfo(name = "timelog_qr_worker_data_id") val id: Long,
    @ColumnInfo(name = "qr_text") val qrText: String,
    @ColumnInfo(name = "started_at") val startedAt: Long,
    @ColumnInfo(name = "started_latitude") val startedLatitude: Double?,
    @ColumnInfo(name = "started_longitude") val startedLongitude: Double?,
    @ColumnInfo(name = "ended_at") val endedAt: Long?,
    @ColumnInfo(name = "ended_latitude") val endedLatitude: Double?,
    @ColumnInfo(name = "ended_longitude") val endedLongitude: Double?,
)
