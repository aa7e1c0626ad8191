package ch.garrenia.zeiterfassung.data

/**
 * One answer option of a choice question. isSelected is toggled by the questions screen.
 */
data class QuestionOption(
    val text: String,
    var isSelected: Boolean
)
