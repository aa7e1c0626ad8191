package ch.garrenia.zeiterfassung.activities.main.surveys.questions.introduction

import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.surveys.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Survey

/**
 * Survey variant of the shared introduction screen: the survey view model, its routes and the
 * start button's text, which tells whether the survey is anonymous.
 */
class IntroductionFragment :
    ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.introduction.IntroductionFragment<Survey>() {

    override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_survey_questions_nav_graph)

    override val gotoFirstQuestionDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionGotoQuestion(0)

    override val gotoCompletedDirections: NavDirections
        get() = MainSurveyQuestionsNavGraphDirections.actionGotoCompleted()

    override fun getButtonText(anonymized: Boolean): Int = if (anonymized) {
        R.string.survey_questions_introduction_start_anonymized_text
    } else {
        R.string.survey_questions_introduction_start_text
    }
}
