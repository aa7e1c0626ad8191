package ch.garrenia.zeiterfassung.activities.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.garrenia.zeiterfassung.data.Modules

/**
 * The main screen's state that its fragments share: whether a user is logged in, and which modules
 * the drawer shows. MainActivity sets both.
 */
class MainViewModel : ViewModel() {
    val isLoggedIn: MutableLiveData<Boolean> = MutableLiveData()
    val moduleVisibilities: MutableLiveData<Modules> = MutableLiveData()
}
