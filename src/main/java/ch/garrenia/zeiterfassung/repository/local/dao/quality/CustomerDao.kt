/*
 * Room DAO for quality_customer. It offers all customers as a Flow sorted by name, a one-off read
 * of every row, an insert that skips stored ids, an update, a batch delete and a full clear.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer
import kotlinx.coroutines.flow.Flow

@Dao
interface CustomerDao {

    /**
     * Re-emits the whole name-sorted list after any write to quality_customer.
     */
    @Query("SELECT * FROM quality_customer ORDER BY name")
    fun getAllCustomersObservable(): Flow<List<Customer>>

    /**
     * No ORDER BY, so the row order is not guaranteed.
     */
    @Query("SELECT * FROM quality_customer")
    fun getAllCustomers(): List<Customer>

    /**
     * Returns the new row id, or -1 when a customer with this id is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCustomer(customer: Customer): Long

    /**
     * Returns the number of rows changed, which is 0 when no customer has this id.
     */
    @Update
    fun updateCustomer(customer: Customer): Int

    @Delete
    fun deleteCustomers(customers: List<Customer>): Int

    @Query("DELETE FROM quality_customer")
    fun deleteAllCustomers()
}
