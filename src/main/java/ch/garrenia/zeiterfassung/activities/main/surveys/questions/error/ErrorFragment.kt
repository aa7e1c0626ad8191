/*
 * Shows the error screen for a survey inside the survey questions navigation graph by filling in
 * the Survey-specific hooks of the generic questionnaire ErrorFragment. It shares the questions
 * view model with the other screens of that graph, reads the survey id from its arguments and, for
 * a non-negative id, hands it to the inherited loadElement overload. The remote fetch goes through
 * the RepositoryManager extension below, and the way back leads to the graph's introduction
 * screen.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.error

import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.surveys.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Survey
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import java.io.IOException

class ErrorFragment : ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.error.ErrorFragment<Survey>() {

    /**
     * navGraphViewModels scopes the view model to the back stack entry of
     * main_survey_questions_nav_graph, so every fragment of that graph which asks for it gets the
     * same instance.
     */
    override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_survey_questions_nav_graph)

    /**
     * Survey-specific message resource handed to the base class in place of its abstract value.
     */
    override val errorTextRes: Int =  R.string.survey_questions_error_text

    override fun loadElement() {
        // arguments is null when the fragment was created without a bundle, and then args is null
        // as well.
        val args = arguments?.let { ErrorFragmentArgs.fromBundle(it) }
        // The id is stored in the inherited enrollmentId field; with no arguments, or no surveyId
        // key, it ends up as -1.
        enrollmentId = args?.surveyId ?: -1L

        // Only negative ids count as missing, so 0 is still loaded.
        if (enrollmentId >= 0) {
            loadElement(enrollmentId)
        } else {
            // Nothing is loaded in this branch, so the loading screen is hidden here; the safe
            // call does nothing while mainActivity is null.
            mainActivity?.setLoadingScreenVisibility(false)
        }
    }

    /**
     * Declares the checked exceptions for Java callers; a deactivated user or an I/O failure
     * passes straight up from loadSurveyRemote.
     */
    @Throws(UserDeactivatedException::class, IOException::class)
    override suspend fun RepositoryManager.loadElementRemote(elementId: Long): Survey? = loadSurveyRemote(elementId)

    /**
     * A getter, so new directions are built on each read.
     */
    override val gotoIntroductionDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionGotoIntroduction()

}
