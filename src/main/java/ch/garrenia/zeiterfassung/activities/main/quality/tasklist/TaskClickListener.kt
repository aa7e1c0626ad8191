/*
 * Callback that receives the QualityTask whose entry was clicked.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.tasklist

import ch.garrenia.zeiterfassung.data.QualityTask

interface TaskClickListener {
    fun taskClicked(task: QualityTask)
}
