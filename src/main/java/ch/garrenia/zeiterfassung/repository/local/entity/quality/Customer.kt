package ch.garrenia.zeiterfassung.repository.local.entity.quality

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A customer of the quality report templates. The id is the server's, so inserting a known
 * customer again conflicts with its row.
 */
@Entity(tableName = Customer.TABLE_NAME)
data class Customer(
    @PrimaryKey val id: Long,
    val name: String,
) {
    companion object {
        const val TABLE_NAME = "quality_customer"
    }
}
