/*
 * Re-enables the customer field when invoked, then has the fragment remove its customer dialog.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

private class CustomerButtonEnabler(private val fragment: TaskFormFragment) : () -> Unit {

    override fun invoke() {
        fragment.binding?.taskFormCustomer?.isEnabled = true
        fragment.removeCustomerDialog()
    }
}
