/*
 * Holds one survey's metadata, date range, completion flag and questions, and exposes them through
 * the Questionnaire interface.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Calendar

data class Survey(
    override val id: Long,
    override val name: String,
    override val description: String,
    val startDate: Calendar,
    val endDate: Calendar,
    override val anonymized: Boolean,
    val completed: Boolean,
    override val questions: List<Question>,
) : Questionnaire
