package ch.garrenia.zeiterfassung.repository.local.entity.workerState

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * A WorkManager request that was enqueued, by its id (uuid) and tag.
 */
@Entity(tableName = "worker_info")
data class WorkerInfo(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: UUID,
    val tag: String,
)
