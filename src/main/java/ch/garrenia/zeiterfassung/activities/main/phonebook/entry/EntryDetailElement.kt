/*
 * Models the rows of a phonebook entry detail list as a closed set: a picture URL, an optional
 * name, or a labelled text detail.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entry

import androidx.annotation.StringRes

sealed class EntryDetailElement {
    data class ProfilePicture(val url: String?) : EntryDetailElement()
    data class Name(val name: String?) : EntryDetailElement()
    data class Detail(
        val type: EntryDetailType,
        @StringRes val label: Int,
        val text: String
    ) : EntryDetailElement()
}
