package ch.garrenia.zeiterfassung.repository.local.dbviews.quality

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import java.util.Calendar

/**
 * One row of the list of open reports. The customer is joined by id and may have been removed
 * since, so customerName can be null.
 */
@DatabaseView(
    viewName = "quality_overview_report",
    value = "SELECT quality_report.id AS report_id, quality_customer.name AS customer_name, quality_report.name AS checklist_name, quality_report.updated_at AS updated_at FROM quality_report LEFT OUTER JOIN quality_customer ON quality_report.customer_id = quality_customer.id"
)
data class OverviewReport(
    @ColumnInfo(name = "report_id") val reportId: Long,
    @ColumnInfo(name = "customer_name") val customerName: String?,
    @ColumnInfo(name = "checklist_name") val checklistName: String,
    @ColumnInfo(name = "updated_at") val updatedAt: Calendar?,
)
