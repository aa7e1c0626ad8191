/*
 * Models the five kinds of survey question as a sealed hierarchy, so a `when` over `Question` can
 * cover every kind without an else branch. Each kind shares id, title, description and a mutable
 * answered flag. Choice kinds carry option lists, while FreeText and StarRating keep their answer
 * in a mutable field on the object itself.
 */
package ch.garrenia.zeiterfassung.data

sealed class Question {
    abstract val id: Long
    abstract val title: String
    abstract val description: String
    /**
     * Because this is a var in data classes, changing it changes equals and hashCode for objects
     * already stored in sets or maps.
     */
    abstract var answered: Boolean

    data class SingleChoice(
        override val id: Long,
        override val title: String,
        override val description: String,
        val options: List<QuestionOption>,
        override var answered: Boolean
    ) : Question()

    data class SingleChoiceExit(
        override val id: Long,
        override val title: String,
        override val description: String,
        val options: List<QuestionOption>,
        val exitoption: Int,
        override var answered: Boolean
    ) : Question()

    data class MultipleChoice(
        override val id: Long,
        override val title: String,
        override val description: String,
        val options: List<QuestionOption>,
        override var answered: Boolean
    ) : Question()

    data class FreeText(
        override val id: Long,
        override val title: String,
        override val description: String,
        var answer: String,
        override var answered: Boolean
    ) : Question()

    /**
     * The rating Float has no range check here, so any value, including negatives, is stored as
     * given.
     */
    data class StarRating(
        override val id: Long,
        override val title: String,
        override val description: String,
        var rating: Float,
        override var answered: Boolean
    ) : Question()
}
