/*
 * Runnable that casts the view to Button and sets its text to the empty-assignee string.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.view.View
import android.widget.Button
import ch.garrenia.zeiterfassung.R

internal class AssigneeLoadingFinishedPostRun(
    private val view: View
) : Runnable {

    /**
     * Throws ClassCastException if the view is not a Button.
     */
    override fun run() {
        (view as Button).setText(R.string.task_form_assignee_empty_text)
    }
}
