package ch.garrenia.zeiterfassung.activities.main.phonebook

import androidx.lifecycle.ViewModel
import ch.garrenia.zeiterfassung.data.PhonebookEntry

/**
 * Shared by the screens of the phonebook graph: the list stores the tapped entry, the entry
 * screen shows it.
 */
class PhonebookViewModel : ViewModel() {
    var selectedPhonebookEntry: PhonebookEntry? = null
}
