/*
 * Declares the Room writes for timelog_qr_worker_data: adding one row and clearing the whole
 * table; it has no queries that read rows.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData

@Dao
interface TimelogQRWorkerDataDao {

    @Insert
    fun insertTimelogQRWorkerData(timelogQRWorkerData: TimelogQRWorkerData)

    @Query("DELETE FROM timelog_qr_worker_data")
    fun deleteAllTimelogQRWorkerData()
}
