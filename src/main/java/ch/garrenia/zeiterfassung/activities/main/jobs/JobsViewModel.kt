package ch.garrenia.zeiterfassung.activities.main.jobs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the screens of the jobs graph: the list posts the id of the job to show, the details
 * and the application form read it.
 */
class JobsViewModel : ViewModel() {
    /**
     * True while a job opened from a notification is shown.
     */
    var isNotificationStart: Boolean = false

    val selectedJobId: MutableLiveData<Long?> = MutableLiveData()
}
