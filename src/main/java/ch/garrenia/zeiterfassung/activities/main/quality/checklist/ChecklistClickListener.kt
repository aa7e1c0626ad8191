/*
 * Callback that receives the Checklist whose entry was clicked.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.checklist

import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist

interface ChecklistClickListener {
    fun checklistClicked(checklist: Checklist)
}
