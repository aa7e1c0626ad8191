/*
 * Describes one phonebook contact whose only required text fields are the two name parts, sorted
 * by full name.
 */
package ch.garrenia.zeiterfassung.data

data class PhonebookEntry(val id: Long,
                          val firstName: String,
                          val lastName: String,
                          val email: String?,
                          val phoneNumber: String?,
                          val mobilePhoneNumber: String?,
                          val emergencyPhoneNumber: String?,
                          val workplace: String?,
                          val profession: String?,
                          val costCenter: String?,
                          val profileImageUrl: String?) : Comparable<PhonebookEntry>
{
    /**
     * Trimming drops the joining space when a part is empty, so firstName "" and lastName "Muster"
     * give "Muster".
     */
    val combinedName = (firstName + " " + lastName).trim()

    override fun compareTo(other: PhonebookEntry): Int
    {
        // String comparison is case-sensitive, so "anna" sorts after "Zoe".
        return combinedName.compareTo(other.combinedName)
    }
}
