/*
 * Declares the Room access to quality_report: lookups by id and by SQLite rowid, insert, update,
 * single and batch delete, and clearing the table.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report

@Dao
interface ReportDao {

    /**
     * Returns a list, which is empty when no report has this id.
     */
    @Query("SELECT * FROM quality_report WHERE id = :id")
    fun getReportById(id: Long): List<Report>

    @Query("SELECT * FROM quality_report WHERE rowid = :rowId")
    fun getReportByRowId(rowId: Long): Report

    /**
     * Returns the row id of the new report.
     */
    @Insert
    fun insertReport(report: Report): Long

    @Update
    fun updateReport(report: Report): Int

    @Delete
    fun deleteReports(reports: List<Report>): Int

    @Delete
    fun deleteReport(report: Report): Int

    @Query("DELETE FROM quality_report")
    fun deleteAllReports()
}
