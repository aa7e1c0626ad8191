package ch.garrenia.zeiterfassung.activities.main.surveys.questions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Survey

/**
 * Shared by the screens of the survey questions graph: the survey being answered.
 */
class QuestionsViewModel : ViewModel(), QuestionsViewModelInterface<Survey> {
    override val element: LiveData<Survey?> = MutableLiveData()
}
