/*
 * Supplies the enrollment specifics to the generic introduction screen: which view model holds the
 * enrollment, where the start and completed buttons lead, and which start text to show.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.introduction

import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.enrollments.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Enrollment

/**
 * Enrollment variant of the shared introduction screen (enrollments are never anonymized).
 */
class IntroductionFragment :
    ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.introduction.IntroductionFragment<Enrollment>() {

    /**
     * Scoped to the enrollment questions graph, so every screen of that graph gets the same
     * instance while the graph is on the back stack.
     */
    override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_enrollment_questions_nav_graph)

    override val gotoFirstQuestionDirections: NavDirections
        get() = MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestion(0)

    override val gotoCompletedDirections: NavDirections
        get() = MainEnrollmentQuestionsNavGraphDirections.actionGotoCompleted()

    override fun getButtonText(anonymized: Boolean): Int = R.string.enrollment_questions_introduction_start_text
}
