/*
 * Keeps one nullable Entry in a ViewModel that outlives configuration changes.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic

import androidx.lifecycle.ViewModel

import ch.garrenia.zeiterfassung.data.Entry

class TimelogBasicViewModel : ViewModel() {
    var newEntry: Entry? = null
}
