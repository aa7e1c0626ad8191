package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.text.Editable
import ch.garrenia.zeiterfassung.data.FileContainer
import ch.garrenia.zeiterfassung.data.TaskAssignee
import ch.garrenia.zeiterfassung.data.TaskCategory
import ch.garrenia.zeiterfassung.data.TaskCustomer
import ch.garrenia.zeiterfassung.extensions.toString
import java.util.Calendar

/**
 * Null-safe chain: returns null and sends nothing when intranetApplication or repositoryManager is
 * null.
 */
private suspend fun TaskFormFragment.isSuccessful(
    title: Editable?, description: Editable?,
    dueDate: Calendar?, category: TaskCategory?,
    customer: TaskCustomer?, assignee: TaskAssignee?,
    compressedImages: List<FileContainer>?
) = intranetApplication?.repositoryManager?.sendNewTask(
    title.toString(""),
    description.toString(""),
    dueDate,
    category,
    customer,
    assignee,
    compressedImages
)
