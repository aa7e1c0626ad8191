/*
 * Re-enables the assignee field when invoked, then has the fragment remove its assignee dialog.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

private class AssigneeButtonEnabler(private val fragment: TaskFormFragment) : () -> Unit {

    override fun invoke() {
        fragment.binding?.taskFormAssignee?.isEnabled = true
        fragment.removeAssigneeDialog()
    }
}
