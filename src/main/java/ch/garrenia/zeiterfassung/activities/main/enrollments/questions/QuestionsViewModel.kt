package ch.garrenia.zeiterfassung.activities.main.enrollments.questions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.QuestionsViewModelInterface
import ch.garrenia.zeiterfassung.data.Enrollment

/**
 * Shared by the screens of the enrollment questions graph: the enrollment being answered.
 */
class QuestionsViewModel : ViewModel(), QuestionsViewModelInterface<Enrollment> {
    override val element: LiveData<Enrollment?> = MutableLiveData()
}
