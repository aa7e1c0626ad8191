package ch.garrenia.zeiterfassung.repository.local.entity.quality

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A checklist template of one customer, with the server's id. position is its index in the
 * server's list; tasks holds the template tasks as a JSON string.
 */
@Entity(tableName = "quality_checklist")
data class Checklist(
    @PrimaryKey val id: Long,
    val position: Int,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    val radius: Long?,
    val tasks: String,
    @ColumnInfo(name = "customer_id") val customerId: Long,
)
