/*
 * Re-enables the category field when invoked, then has the fragment remove its category dialog.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

private class CategoryButtonEnabler(private val fragment: TaskFormFragment) : () -> Unit {

    override fun invoke() {
        fragment.binding?.taskFormCategory?.isEnabled = true
        fragment.removeCategoryDialog()
    }
}
