/*
 * Adapts the shared questionnaire completion screen to enrollments. The completion flow itself
 * lives in BaseCompletedFragment; this class supplies the enrollment strings, a view model scoped
 * to the enrollment questions graph, the repository call that submits the answers and the action
 * used after sending. On failure it shows a long toast and then hands over to the base handling.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.completed

import android.widget.Toast
import androidx.navigation.NavDirections
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.enrollments.questions.QuestionsViewModel
import ch.garrenia.zeiterfassung.activities.main.questionnaire.questions.completed.CompletedFragment as BaseCompletedFragment
import ch.garrenia.zeiterfassung.data.Enrollment
import ch.garrenia.zeiterfassung.data.Question
import ch.garrenia.zeiterfassung.exceptions.UserDeactivatedException
import ch.garrenia.zeiterfassung.repository.RepositoryManager
import java.io.IOException

class CompletedFragment() : BaseCompletedFragment<Enrollment>() {

  /**
   * navGraphViewModels ties this view model to the main_enrollment_questions_nav_graph back stack
   * entry, so all fragments in that graph share one QuestionsViewModel while the graph stays on
   * the back stack.
   */
  override val questionsVM by
      navGraphViewModels<QuestionsViewModel>(R.id.main_enrollment_questions_nav_graph)

  override val titleTextRes: Int = R.string.enrollment_questions_completed_title_text
  override val buttonTextRes: Int = R.string.enrollment_questions_completed_submit_text

  /**
   * Runs as an extension on RepositoryManager and forwards to sendEnrollmentAnswers, passing
   * elementId as the enrollment id. The nullable result and the declared exceptions pass through
   * unchanged.
   */
  @Throws(UserDeactivatedException::class, IOException::class)
  override suspend fun RepositoryManager.sendElementAnswers(
      elementId: Long,
      questions: List<Question>
  ): Boolean? = sendEnrollmentAnswers(elementId, questions)

  override val sendElementDirections: NavDirections
    get() = MainEnrollmentQuestionsNavGraphDirections.actionSendEnrollment()

  /**
   * The enrollment-specific message is shown first, and then super runs, so the base failure
   * handling still happens.
   */
  override fun onSendFailed() {
    Toast.makeText(
        context,
        R.string.enrollment_questions_questions_can_not_be_sent,
        Toast.LENGTH_LONG
    )
        .show()
    super.onSendFailed()
  }
}
