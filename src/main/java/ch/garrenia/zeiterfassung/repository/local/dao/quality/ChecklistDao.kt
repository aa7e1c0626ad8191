/*
 * Room DAO for quality_checklist. It offers one customer's checklists as a Flow sorted by
 * position, a one-off read of every row, an insert that skips stored ids, an update, a batch
 * delete and a full clear.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import kotlinx.coroutines.flow.Flow

@Dao
interface ChecklistDao {

    /**
     * Re-emits after any write to quality_checklist, even a write that touches only other
     * customers' rows.
     */
    @Query("SELECT * FROM quality_checklist WHERE customer_id = :customerId ORDER BY position")
    fun getChecklistsByCustomerIdObservable(customerId: Long): Flow<List<Checklist>>

    @Query("SELECT * FROM quality_checklist")
    fun getAllChecklists(): List<Checklist>

    /**
     * Returns the new row id, or -1 when a checklist with this id is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertChecklist(checklist: Checklist): Long

    /**
     * Returns the number of rows changed, which is 0 when no stored checklist has this id.
     */
    @Update
    fun updateChecklist(checklist: Checklist): Int

    @Delete
    fun deleteChecklists(checklists: List<Checklist>): Int

    @Query("DELETE FROM quality_checklist")
    fun deleteAllChecklists()
}
