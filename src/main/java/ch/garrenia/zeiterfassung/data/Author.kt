/*
 * Holds an author's name and sorts authors by their full name.
 */
package ch.garrenia.zeiterfassung.data

data class Author(
    val id: Long,
    val firstName: String,
    val lastName: String
): Comparable<Author> {
    /**
     * Stays trimmed, so a blank last name leaves no trailing space.
     */
    val combinedName = String.format("%s %s", firstName, lastName).trim()

    override fun compareTo(other: Author): Int {
        return combinedName.compareTo(other.combinedName)
    }
}
