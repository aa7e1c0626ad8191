/*
 * Holds a dated enrollment with its completion state and exposes it as a Questionnaire that is
 * never anonymized, so questionnaire code can use its id, name, description and questions.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Calendar

data class Enrollment(
    override val id: Long,
    override val name: String,
    override val description: String,
    val startDate: Calendar,
    val endDate: Calendar,
    val completed: Boolean,
    override val questions: List<Question>,
) : Questionnaire {

  // needed from the Questionnaire interface
  override val anonymized: Boolean = false
}
