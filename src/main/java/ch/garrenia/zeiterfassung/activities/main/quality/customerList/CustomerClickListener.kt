/*
 * Callback that receives the Customer whose entry was clicked.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.customerList

import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer

interface CustomerClickListener {
    fun customerClicked(customer: Customer)
}
