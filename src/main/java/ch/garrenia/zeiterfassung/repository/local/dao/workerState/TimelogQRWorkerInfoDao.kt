/*
 * Declares the reads that combine each timelog_qr_worker_data row with its worker_info row through
 * a LEFT OUTER JOIN on worker_info_id, returning TimelogQRWorkerInfo objects with the highest
 * timelog id first. Every query selects the same eleven aliased columns and differs only in its
 * filter and paging: all rows, the rows of one uuid, or one page of the rows of one tag. Each
 * filter comes in two forms: a suspend function that reads once, and a Flow that Room re-runs
 * whenever either joined table changes.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState

import androidx.room.Dao
import androidx.room.Query
import ch.garrenia.zeiterfassung.repository.local.dbviews.workerState.TimelogQRWorkerInfo
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Reads timelog_qr_worker_data rows joined to their worker_info, newest first. The queries are the
 * ones of the checked-in TimelogQRWorkerInfoDao_Impl.
 */
@Dao
interface TimelogQRWorkerInfoDao {

    /**
     * The aliases keep the two id columns apart as worker_info_id and timelog_qr_worker_data_id,
     * and a timelog row with no matching worker_info still appears, with worker_info_id, uuid and
     * worker_info_tag set to NULL.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id ORDER BY timelog_qr_worker_data_id DESC")
    suspend fun getAllTimelogQRWorkerInfos(): List<TimelogQRWorkerInfo>

    /**
     * Uses the same SQL as the suspend read above, and the Flow emits the list again each time
     * timelog_qr_worker_data or worker_info changes.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id ORDER BY timelog_qr_worker_data_id DESC")
    fun getAllTimelogQRWorkerInfosObservable(): Flow<List<TimelogQRWorkerInfo>>

    /**
     * The WHERE on worker_info.uuid drops unmatched timelog rows, because their NULL uuid never
     * equals the argument, and an unknown uuid yields an empty list.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.uuid = :uuid ORDER BY timelog_qr_worker_data_id DESC")
    suspend fun getAllTimelogQRWorkerInfosByUUID(uuid: UUID): List<TimelogQRWorkerInfo>

    /**
     * This is the Flow form of the uuid filter, and a new emission follows any change to either
     * table, even one that does not touch this uuid.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.uuid = :uuid ORDER BY timelog_qr_worker_data_id DESC")
    fun getAllTimelogQRWorkerInfosObservableByUUID(uuid: UUID): Flow<List<TimelogQRWorkerInfo>>

    /**
     * limit is the page size and offset the number of matching rows skipped.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.tag = :tag ORDER BY timelog_qr_worker_data_id DESC  LIMIT :offset, :limit")
    suspend fun getAllTimelogQRWorkerInfosByTag(tag: String, limit: Int, offset: Int): List<TimelogQRWorkerInfo>

    /**
     * SQLite reads LIMIT :offset, :limit as skipping offset rows and then taking limit rows, so
     * limit 20 and offset 40 return rows 41 to 60 of the tag's rows in descending timelog id. The
     * parameters bind by name, so their order in the signature does not matter. Each emission
     * re-runs the page with the same offset, so after new rows with higher ids are added, the page
     * shows older rows shifted down by that count.
     */
    @Query("SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.tag = :tag ORDER BY timelog_qr_worker_data_id DESC LIMIT :offset, :limit")
    fun getAllTimelogQRWorkerInfosObservableByTag(tag: String, limit: Int, offset: Int): Flow<List<TimelogQRWorkerInfo>>
}
