/*
 * Survey version of the shared questionnaire completed step. It reads the answers from a
 * QuestionsViewModel shared across the survey questions graph, supplies the survey title and
 * button texts, and sends the answers through RepositoryManager.sendSurveyAnswers. It then
 * navigates with actionSendSurvey, and if sending fails it shows a long toast before the base
 * failure handling runs.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.completed

import android.widget.Toast
import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.surveys.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import java.io.IOException

class CompletedFragment :
    ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.completed.CompletedFragment<Survey>() {

    /**
     * Scoping the view model to main_survey_questions_nav_graph gives every fragment in that graph
     * the same instance, so answers entered on earlier question screens are available here.
     */
    override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_survey_questions_nav_graph)

    override val titleTextRes = R.string.survey_questions_completed_title_text

    override val buttonTextRes = R.string.survey_questions_completed_submit_text

    /**
     * Runs as an extension on RepositoryManager and returns the Boolean? from sendSurveyAnswers
     * unchanged. The declared exceptions propagate to the base class caller.
     */
    @Throws(UserDeactivatedException::class, IOException::class)
    override suspend fun RepositoryManager.sendElementAnswers(elementId: Long, questions: List<Question>): Boolean? =
        sendSurveyAnswers(elementId, questions)

    /**
     * The getter builds new directions on each access. Calling actionSendSurvey() with no argument
     * leaves its survey id at the default.
     */
    override val sendElementDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionSendSurvey()

    override fun onSendFailed() {
        Toast.makeText(
            context,
            R.string.survey_questions_questions_can_not_be_sent,
            Toast.LENGTH_LONG
        ).show()
        // The toast is shown first, and the base implementation still runs afterwards.
        super.onSendFailed()
    }

}
