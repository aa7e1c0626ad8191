/*
 * Survey variant of the generic questionnaire question fragment. It reads its position from the
 * navigation arguments and shares one questions view model across the survey questions graph. It
 * fills the base hooks with survey-graph directions to the introduction, the next question and
 * completion.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.question

import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.surveys.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Survey

class QuestionFragment : ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.question.QuestionFragment<Survey>() {
    override fun setIndex() {
        // Missing arguments and a missing index key both yield -1.
        currentIndex = (arguments?.let { QuestionFragmentArgs.fromBundle(it).index } ?: -1)
    }

    /**
     * Graph-scoped, so each question screen in the graph shares one instance; it throws if the
     * graph is not on the back stack.
     */
    override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_survey_questions_nav_graph)

    override val gotoIntroductionDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionGotoIntroduction()

    override fun getGotoNextQuestionDirections(nextIndex: Int): NavDirections =
        MainSurveyQuestionsNavGraphDirections.actionGotoQuestion(nextIndex)

    override val gotoCompletedDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionGotoCompleted()
}
