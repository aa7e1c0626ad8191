package ch.garrenia.zeiterfassung.activities.main.news

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the screens of the news graph: the list posts the id of the news to show, the detail
 * observes it.
 */
class NewsViewModel : ViewModel() {
    /**
     * True while a news item opened from a notification is shown.
     */
    var isNotificationStart: Boolean = false

    val selectedNewsId: MutableLiveData<Long?> = MutableLiveData()
}
