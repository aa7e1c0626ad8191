package ch.garrenia.zeiterfassung.repository.local.entity.quality

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

/**
 * A local, not yet sent quality report made from a checklist. An id of 0 lets the database
 * assign one on insert; tasks holds the rated tasks as a JSON string.
 */
@Entity(tableName = "quality_report")
data class Report(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "checklist_id") val checklistId: Long,
    val position: Int,
    val name: String,
    @ColumnInfo(name = "updated_at") val updatedAt: Calendar,
    val latitude: Double?,
    val longitude: Double?,
    val radius: Long?,
    val tasks: String,
    @ColumnInfo(name = "customer_id") val customerId: Long,
)
