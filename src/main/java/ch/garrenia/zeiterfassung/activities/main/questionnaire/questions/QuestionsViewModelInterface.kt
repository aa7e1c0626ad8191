package ch.garrenia.zeiterfassung.activities.main.questionnaire.questions

import androidx.lifecycle.LiveData
import ch.garrenia.zeiterfassung.data.Questionnaire

/**
 * What the screens of a questions graph share: the questionnaire the error screen loaded. The
 * implementations back it with a MutableLiveData, which the error screen posts to.
 */
interface QuestionsViewModelInterface<T : Questionnaire> {
    val element: LiveData<T?>
}
