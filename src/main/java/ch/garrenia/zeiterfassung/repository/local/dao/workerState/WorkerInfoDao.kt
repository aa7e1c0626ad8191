/*
 * Room data access for the worker_info table: insertWorkerInfo yields the new id,
 * getWorkerInfoByRowId reads a row back by that id or returns null, and deleteAllWorkerInfos
 * empties the table.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo

@Dao
interface WorkerInfoDao {

    /**
     * Returns the row id, which is also the generated id.
     */
    @Insert
    fun insertWorkerInfo(workerInfo: WorkerInfo): Long

    @Query("SELECT * FROM worker_info WHERE rowid = :rowId")
    fun getWorkerInfoByRowId(rowId: Long): WorkerInfo?

    @Query("DELETE FROM worker_info")
    fun deleteAllWorkerInfos()
}
