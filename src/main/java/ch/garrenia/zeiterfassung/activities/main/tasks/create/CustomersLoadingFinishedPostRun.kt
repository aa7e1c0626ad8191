/*
 * Runnable that shows the customer's name on the Button, or the empty-customer text when customer
 * is null, then updates the customer section's visibility.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.view.View
import android.widget.Button
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.TaskCustomer

internal class CustomersLoadingFinishedPostRun(
    private val view: View,
    private val customer: TaskCustomer?,
    private val fragment: TaskFormFragment,
) : Runnable {

    override fun run() {
        (view as Button).setText(customer?.name ?: fragment.getString(R.string.task_form_customer_empty_text))
        // The section is visible only when the fragment's customers list is non-empty, regardless
        // of whether customer is null.
        fragment.setCustomersVisible(fragment.customers.isNotEmpty())
    }
}
