package ch.garrenia.zeiterfassung.data

/**
 * What surveys and enrollments share, so the questionnaire screens can show either.
 */
interface Questionnaire {
    val id: Long
    val name: String
    val description: String
    val anonymized: Boolean
    val questions: List<Question>
}
