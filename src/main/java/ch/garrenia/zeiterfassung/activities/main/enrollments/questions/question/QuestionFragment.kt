/*
 * Adapts the generic questionnaire question screen to enrollments by typing it with Enrollment and
 * binding its questions view model to the enrollment questions nav graph. It reads the question
 * index from this screen's navigation arguments. It also supplies the graph actions that lead to
 * the introduction, to the completed screen or to another question.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.question

import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels

import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.enrollments.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.data.Enrollment

//===============================================================================================
//-----------------------------------------------------------------------------------------------
class QuestionFragment : ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.question.QuestionFragment<Enrollment>()
{
  //=========================================================================================
  // Shared with the other screens of the enrollment questions nav graph
  override val questionsVM: QuestionsViewModel by navGraphViewModels(R.id.main_enrollment_questions_nav_graph)

  //=========================================================================================
  override fun setIndex()
  {
    // fromBundle reads the "index" key that QuestionFragmentArgs.toBundle writes, so both sides
    // must keep using that key.
    val args: QuestionFragmentArgs? = arguments?.let { QuestionFragmentArgs.fromBundle(it) }
    // A missing bundle and a bundle without the key both end up as -1, so currentIndex gets one
    // value for "no index given".
    currentIndex = args?.index ?: -1
  }

  //=========================================================================================
  override val gotoIntroductionDirections: NavDirections
  get()
  {
    // This uses the graph-level action, so the introduction is reached the same way whichever
    // question is on screen.
    return MainEnrollmentQuestionsNavGraphDirections.actionGotoIntroduction()
  }

  //=========================================================================================
  override val gotoCompletedDirections: NavDirections
  get()
  {
    return MainEnrollmentQuestionsNavGraphDirections.actionGotoCompleted()
  }

  //=========================================================================================
  override fun getGotoNextQuestionDirections(nextIndex: Int): NavDirections
  {
    // nextIndex becomes the "index" argument of the next question screen, where setIndex reads it
    // back as currentIndex.
    return MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestion(nextIndex)
  }
}
