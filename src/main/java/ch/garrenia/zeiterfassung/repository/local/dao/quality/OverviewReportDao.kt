/*
 * Declares one Room query that streams the quality_overview_report rows as a Flow, with the latest
 * updated_at first.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality

import androidx.room.Dao
import androidx.room.Query
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import kotlinx.coroutines.flow.Flow

@Dao
interface OverviewReportDao {

    @Query("SELECT * FROM quality_overview_report ORDER BY updated_at DESC")
    fun getAllOverviewReportsObservable(): Flow<List<OverviewReport>>
}
