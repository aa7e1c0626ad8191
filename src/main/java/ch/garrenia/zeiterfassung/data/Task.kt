package ch.garrenia.zeiterfassung.data

import java.util.Calendar

/**
 * customer and dueDate may be missing; a task without images has an empty imageUrls list.
 */
data class Task(
    val id: Long,
    val title: String,
    val description: String,
    val category: TaskCategory,
    val customer: TaskCustomer?,
    val assignee: TaskAssignee,
    val author: TaskAssignee,
    val dueDate: Calendar?,
    val state: TaskState,
    val imageUrls: List<String>
)
