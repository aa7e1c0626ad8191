/*
 * Stores the customer whose id matches the chosen dialog element and shows that customer's name in
 * the customer field.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement

private class CustomerSelectionListener(private val fragment: TaskFormFragment) : (SearchableDialogElement) -> Unit {

    override fun invoke(element: SearchableDialogElement) {
        // Unlike first, firstOrNull leaves the selection null when no id matches, so the field
        // shows the empty-customer placeholder text.
        fragment.selectedCustomer = fragment.customers.firstOrNull { element.id == it.id }
        fragment.binding?.taskFormCustomer?.text = fragment.selectedCustomer?.name
                ?: fragment.getString(R.string.task_form_customer_empty_text)
    }
}
