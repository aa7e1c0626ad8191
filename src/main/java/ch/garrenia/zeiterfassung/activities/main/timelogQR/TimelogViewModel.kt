/*
 * Holds state shared by the QR timelog screens: a load flag, and observable timelog info that
 * starts out null.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ch.garrenia.zeiterfassung.data.TimelogInfo

class TimelogViewModel: ViewModel() {
    @Volatile var hasLoadedFromSharedPreferences = false
    val timelogInfo: MutableLiveData<TimelogInfo> = MutableLiveData(null)
}
